package org.bukkit.util;

/** Stand-in for Bukkit's Vector; each operation gives a new vector. */
public record Vector(double x, double y, double z) {

	public Vector subtract(Vector other) {
		return new Vector(x - other.x, y - other.y, z - other.z);
	}

	public Vector normalize() {
		double length = Math.sqrt(x * x + y * y + z * z);
		return new Vector(x / length, y / length, z / length);
	}
}
