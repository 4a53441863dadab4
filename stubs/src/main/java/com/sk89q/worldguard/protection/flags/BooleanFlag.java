package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's BooleanFlag. */
public class BooleanFlag extends Flag<Boolean> {

	public BooleanFlag(String name) {
		super(name);
	}
}
