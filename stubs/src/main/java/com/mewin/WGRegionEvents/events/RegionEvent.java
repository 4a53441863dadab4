/*
 * Holds the region, the player and a settable cancelled flag.
 */
package com.mewin.WGRegionEvents.events;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.entity.Player;

/** Stand-in for WGRegionEvents' cancellable event of a player crossing a region border. */
public abstract class RegionEvent {

	private final ProtectedRegion region;
	private final Player player;
	private boolean cancelled;

	protected RegionEvent(ProtectedRegion region, Player player) {
		this.region = region;
		this.player = player;
	}

	public ProtectedRegion getRegion() {
		return region;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
