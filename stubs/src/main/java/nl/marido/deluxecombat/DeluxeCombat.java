package nl.marido.deluxecombat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import nl.marido.deluxecombat.api.DeluxeCombatAPI;

/** Stand-in for the combat plug-in the addons extend, with the parts they call. */
public class DeluxeCombat extends JavaPlugin {

	private static DeluxeCombat instance;
	private final DeluxeCombatAPI api = new DeluxeCombatAPI();
	private final HookManager hookManager = new HookManager();
	private final ItemUtils itemUtils = new ItemUtils();

	public DeluxeCombat() {
		instance = this;
	}

	public static DeluxeCombat getInstance() {
		return instance;
	}

	public static DeluxeCombatAPI getAPI() {
		return instance.api;
	}

	public HookManager getHookManager() {
		return hookManager;
	}

	public ItemUtils getItemUtils() {
		return itemUtils;
	}

	/** Sends the text to the player with the plug-in's prefix, colour codes translated. */
	public void sendMSG(Player player, String text) {
		player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&8[&cDeluxeCombat&8] &7" + text));
	}

	public void sendConsoleMessage(String text) {
		System.out.println("[DeluxeCombat] " + text);
	}

	/** Which hooks into other plug-ins are switched on. */
	public static class HookManager {

		private boolean hookShop = true;

		public boolean getHookShop() {
			return hookShop;
		}

		public void setHookShop(boolean on) {
			hookShop = on;
		}
	}
}
