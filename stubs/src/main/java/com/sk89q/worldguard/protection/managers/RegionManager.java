package com.sk89q.worldguard.protection.managers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/** Stand-in for WorldGuard's RegionManager: the regions of one world by id. */
public class RegionManager {

	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public ProtectedRegion getRegion(String id) {
		return regions.get(id);
	}

	/** The regions containing the point; __global__ is not one of them, only the queries' fallback. */
	public ApplicableRegionSet getApplicableRegions(BlockVector3 point) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion region : regions.values()) {
			if (!region.getId().equals("__global__") && region.contains(point)) {
				found.add(region);
			}
		}
		return new ApplicableRegionSet(found, regions.get("__global__"));
	}
}
