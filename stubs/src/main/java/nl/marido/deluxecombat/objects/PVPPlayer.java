/*
 * Keeps a player's PvP switch, off until set, and sends them formatted messages.
 */
package nl.marido.deluxecombat.objects;

import nl.marido.deluxecombat.DeluxeCombat;
import nl.marido.deluxecombat.enums.MessagesEnum;
import nl.marido.deluxecombat.language.MessageManager;

import org.bukkit.entity.Player;

/** Stand-in for the combat plug-in's player settings: whether PvP is on. */
public class PVPPlayer {

	private final Player player;
	private boolean pvp;

	public PVPPlayer(Player player) {
		this.player = player;
	}

	public boolean hasPvPEnabled() {
		return pvp;
	}

	public void forceTogglePvP(boolean enabled) {
		pvp = enabled;
	}

	public void sendMSG(MessagesEnum message, String[] replacements) {
		DeluxeCombat.getInstance().sendMSG(player, MessageManager.formatMessage(message, replacements));
	}
}
