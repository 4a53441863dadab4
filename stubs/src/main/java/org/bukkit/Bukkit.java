package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

/** Stand-in for the Bukkit server's static entry point: its plug-ins and its online players. */
public final class Bukkit {

	private static PluginManager pluginManager;
	private static final Map<UUID, Player> players = new HashMap<>();

	/** Starts an empty server whose plug-ins keep their data under pluginsFolder. */
	public static PluginManager start(File pluginsFolder) {
		players.clear();
		return pluginManager = new PluginManager(pluginsFolder);
	}

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	/** A player joins the server. */
	public static Player addPlayer(Player player) {
		players.put(player.getUniqueId(), player);
		return player;
	}

	public static Player getPlayer(UUID id) {
		return players.get(id);
	}

	public static Inventory createInventory(Object holder, int size, String title) {
		return new Inventory(size, title);
	}
}
