package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's Flag: a named region setting with values of type T. */
public abstract class Flag<T> {

	private final String name;

	protected Flag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
