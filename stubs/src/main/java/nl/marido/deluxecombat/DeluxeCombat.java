package nl.marido.deluxecombat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import nl.marido.deluxecombat.api.DeluxeCombatAPI;
import nl.marido.deluxecombat.hooks.WorldGuardHook;
import nl.marido.deluxecombat.objects.PVPPlayer;

/** Stand-in for the combat plug-in the addons extend, with the parts they call. */
public class DeluxeCombat extends JavaPlugin {

	private static DeluxeCombat instance;
	private final DeluxeCombatAPI api = new DeluxeCombatAPI();
	private final HookManager hookManager = new HookManager();
	private final ItemUtils itemUtils = new ItemUtils();
	private final Settings settings = new Settings();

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

	public Settings getSettings() {
		return settings;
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
		private boolean worldGuard = true;
		private final WorldGuardHook worldGuardHook = new WorldGuardHook();

		public boolean getHookShop() {
			return hookShop;
		}

		public void setHookShop(boolean on) {
			hookShop = on;
		}

		/** The hook while a plug-in "WorldGuard" is present and the hook is not switched off, else null. */
		public WorldGuardHook getWorldguard() {
			return worldGuard && Bukkit.getPluginManager().getPlugin("WorldGuard") != null ? worldGuardHook : null;
		}

		public void disableWorldGuard() {
			worldGuard = false;
		}
	}

	/** Each player's PvP settings. */
	public static class Settings {

		private final Map<UUID, PVPPlayer> players = new HashMap<>();

		public PVPPlayer getPlayer(Player player) {
			return players.computeIfAbsent(player.getUniqueId(), id -> new PVPPlayer(player));
		}
	}
}
