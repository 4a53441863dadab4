package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldedit.util.Location;

import org.bukkit.World;

/** Stand-in for WorldEdit's BukkitAdapter between Bukkit's and WorldEdit's worlds and points. */
public final class BukkitAdapter {

	/** Region managers are kept per Bukkit world, so the world stands for itself. */
	public static World adapt(World world) {
		return world;
	}

	public static Location adapt(org.bukkit.Location location) {
		return new Location(location.world(), asBlockVector(location));
	}

	public static BlockVector3 asBlockVector(org.bukkit.Location location) {
		return BlockVector3.at((int) Math.floor(location.x()), (int) Math.floor(location.y()), (int) Math.floor(location.z()));
	}

	public static org.bukkit.Location adapt(World world, BlockVector3 point) {
		return new org.bukkit.Location(world, point.x(), point.y(), point.z());
	}
}
