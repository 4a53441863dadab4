package com.sk89q.worldguard.session.handler;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;

/** Stand-in for WorldGuard's session Handler and its Factory. */
public abstract class Handler {

	/** Handlers here need nothing of their session but to be made for it. */
	protected Handler(Session session) {
	}

	/** Called once when the session starts, with the regions where the player stands. */
	public void initialize(LocalPlayer player, Location current, ApplicableRegionSet set) {
	}

	/** Called on each move; false blocks it. */
	public boolean onCrossBoundary(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet, MoveType moveType) {
		return true;
	}

	public abstract static class Factory<T extends Handler> {

		public abstract T create(Session session);
	}
}
