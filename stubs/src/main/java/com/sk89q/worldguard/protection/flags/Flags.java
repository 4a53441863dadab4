package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's built-in flags. */
public final class Flags {

	public static final StateFlag PVP = new StateFlag("pvp", false);
}
