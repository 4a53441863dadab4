/*
 * Flags keyed by lower-case name; unlike WorldGuard, registration never closes after startup.
 */
package com.sk89q.worldguard.protection.flags.registry;

import java.util.HashMap;
import java.util.Map;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.Flags;

/** Stand-in for WorldGuard's FlagRegistry: flags by name, built-in pvp from the start. */
public class FlagRegistry {

	private final Map<String, Flag<?>> flags = new HashMap<>(Map.of(Flags.PVP.getName(), Flags.PVP));

	public void register(Flag<?> flag) throws FlagConflictException {
		if (flags.putIfAbsent(flag.getName().toLowerCase(), flag) != null) {
			throw new FlagConflictException("A flag named " + flag.getName() + " already exists");
		}
	}
}
