package com.sk89q.worldguard.protection.regions;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.managers.RegionManager;

import org.bukkit.World;

/** Stand-in for WorldGuard's RegionContainer: one region manager per world. */
public class RegionContainer {

	private final Map<World, RegionManager> managers = new HashMap<>();

	public RegionManager get(World world) {
		return managers.computeIfAbsent(world, w -> new RegionManager());
	}
}
