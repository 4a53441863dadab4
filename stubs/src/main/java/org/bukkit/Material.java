package org.bukkit;

/** Stand-in for Bukkit's Material: the names the code, its default config and its tests use. */
public enum Material {
	AIR, REDSTONE, EMERALD, EMERALD_BLOCK, LIME_WOOL, RED_WOOL, NAME_TAG, DIAMOND_SWORD, GOLDEN_APPLE, STONE;

	/** The material of that name, or null for none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
