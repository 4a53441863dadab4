package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

/** Stand-in for WorldGuard 7's core: its flag registry, regions and sessions. */
public class WorldGuard {

	private static WorldGuard instance = new WorldGuard();
	private final FlagRegistry flagRegistry = new FlagRegistry();
	private final RegionContainer regionContainer = new RegionContainer();
	private final SessionManager sessionManager = new SessionManager();

	/** A fresh core, made when a server loads the plug-in "WorldGuard". */
	public static void start() {
		instance = new WorldGuard();
	}

	public static WorldGuard getInstance() {
		return instance;
	}

	public FlagRegistry getFlagRegistry() {
		return flagRegistry;
	}

	/** The Bukkit platform's parts are kept here, so the core is its own platform. */
	public WorldGuard getPlatform() {
		return this;
	}

	public RegionContainer getRegionContainer() {
		return regionContainer;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}
}
