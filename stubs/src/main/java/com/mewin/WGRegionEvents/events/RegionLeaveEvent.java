package com.mewin.WGRegionEvents.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;

/** Stand-in for WGRegionEvents' event of a player leaving a region. */
public class RegionLeaveEvent extends RegionEvent {

	public RegionLeaveEvent(ProtectedRegion region, Player player) {
		super(region, player);
	}
}
