/*
 * Each construction becomes inst() and resets the WorldGuard core.
 */
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the plug-in "WorldGuard" on Bukkit. */
public class WorldGuardPlugin extends JavaPlugin {

	private static WorldGuardPlugin inst;

	public WorldGuardPlugin() {
		inst = this;
		WorldGuard.start();
	}

	public static WorldGuardPlugin inst() {
		return inst;
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player);
	}
}
