package org.bukkit;

import org.bukkit.util.Vector;

/** Stand-in for Bukkit's Location: a point in a world. */
public record Location(World world, double x, double y, double z) {

	public Vector toVector() {
		return new Vector(x, y, z);
	}
}
