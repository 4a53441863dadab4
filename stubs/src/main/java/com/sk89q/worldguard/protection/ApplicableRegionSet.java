package com.sk89q.worldguard.protection;

import java.util.Iterator;
import java.util.List;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

/** Stand-in for WorldGuard's ApplicableRegionSet: the regions at a point, and __global__ behind them. */
public class ApplicableRegionSet implements Iterable<ProtectedRegion> {

	private final List<ProtectedRegion> regions;
	private final ProtectedRegion global;

	public ApplicableRegionSet(List<ProtectedRegion> regions, ProtectedRegion global) {
		this.regions = regions;
		this.global = global;
	}

	@Override
	public Iterator<ProtectedRegion> iterator() {
		return regions.iterator();
	}

	/** The value of the highest-priority region that sets the flag, else __global__'s, else null. */
	public <V> V queryValue(LocalPlayer player, Flag<V> flag) {
		ProtectedRegion source = null;
		for (ProtectedRegion region : regions) {
			if (region.getFlag(flag) != null && (source == null || region.getPriority() > source.getPriority())) {
				source = region;
			}
		}
		if (source == null) {
			source = global;
		}
		return source == null ? null : source.getFlag(flag);
	}

	public boolean testState(LocalPlayer player, StateFlag flag) {
		return queryValue(player, flag) == StateFlag.State.ALLOW;
	}
}
