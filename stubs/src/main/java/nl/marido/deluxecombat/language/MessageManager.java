package nl.marido.deluxecombat.language;

import nl.marido.deluxecombat.enums.MessagesEnum;

import org.bukkit.ChatColor;

/** Stand-in for the combat plug-in's message formatting. */
public final class MessageManager {

	/** The message's text with colour codes translated; these messages have no placeholders to replace. */
	public static String formatMessage(MessagesEnum message, String[] replacements) {
		return ChatColor.translateAlternateColorCodes('&', message.text);
	}
}
