package com.sk89q.worldguard.session;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.session.handler.Handler;

/** Stand-in for WorldGuard's Session: a player's handlers, run on each move. */
public class Session {

	private final List<Handler> handlers = new ArrayList<>();
	private Location location;

	/** Makes a handler from each factory and gives it the player's regions where they stand. */
	public Session(List<Handler.Factory<?>> factories, LocalPlayer player) {
		for (Handler.Factory<?> factory : factories) {
			handlers.add(factory.create(this));
		}
		location = player.getLocation();
		for (Handler handler : handlers) {
			handler.initialize(player, location, regionsAt(location));
		}
	}

	public <T extends Handler> T getHandler(Class<T> type) {
		for (Handler handler : handlers) {
			if (type.isInstance(handler)) {
				return type.cast(handler);
			}
		}
		return null;
	}

	/** Moves the player unless a handler blocks it; true when moved. */
	public boolean testMoveTo(LocalPlayer player, Location to, MoveType moveType) {
		ApplicableRegionSet toSet = regionsAt(to);
		for (Handler handler : handlers) {
			if (!handler.onCrossBoundary(player, location, to, toSet, moveType)) {
				return false;
			}
		}
		location = to;
		return true;
	}

	private static ApplicableRegionSet regionsAt(Location at) {
		return WorldGuard.getInstance().getPlatform().getRegionContainer().get(at.world()).getApplicableRegions(at.position());
	}
}
