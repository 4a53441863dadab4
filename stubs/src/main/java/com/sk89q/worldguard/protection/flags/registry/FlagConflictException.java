package com.sk89q.worldguard.protection.flags.registry;

/** Stand-in for WorldGuard's FlagConflictException: the flag's name is taken. */
public class FlagConflictException extends RuntimeException {

	public FlagConflictException(String message) {
		super(message);
	}
}
