package com.sk89q.worldguard.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.session.handler.Handler;

/** Stand-in for WorldGuard's SessionManager: the handler factories and a session per player. */
public class SessionManager {

	private final List<Handler.Factory<?>> factories = new ArrayList<>();
	private final Map<UUID, Session> sessions = new HashMap<>();

	/** Adds the factory at the end; sessions made from now on get a handler from it. */
	public void registerHandler(Handler.Factory<?> factory, Handler.Factory<?> after) {
		factories.add(factory);
	}

	public Session get(LocalPlayer player) {
		return sessions.computeIfAbsent(player.getUniqueId(), id -> new Session(factories, player));
	}
}
