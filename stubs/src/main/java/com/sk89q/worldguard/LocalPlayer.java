package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.util.Location;

import org.bukkit.entity.Player;

/** Stand-in for WorldGuard's LocalPlayer: a Bukkit player as WorldGuard sees it. */
public class LocalPlayer {

	private final Player player;

	public LocalPlayer(Player player) {
		this.player = player;
	}

	public UUID getUniqueId() {
		return player.getUniqueId();
	}

	public Location getLocation() {
		return BukkitAdapter.adapt(player.getLocation());
	}
}
