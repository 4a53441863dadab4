package com.sk89q.worldguard.session;

/** Stand-in for WorldGuard's MoveType: how a player got to a place. */
public enum MoveType {
	MOVE
}
