package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard's StateFlag: ALLOW or DENY. */
public class StateFlag extends Flag<StateFlag.State> {

	public enum State {
		ALLOW, DENY
	}

	/** The default is not kept: a query where no region sets the flag gives null. */
	public StateFlag(String name, boolean def) {
		super(name);
	}
}
