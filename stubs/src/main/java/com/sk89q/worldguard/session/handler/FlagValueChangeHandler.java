package com.sk89q.worldguard.session.handler;

import java.util.Objects;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;

/**
 * Stand-in for WorldGuard's FlagValueChangeHandler: follows one flag's value where the player is,
 * and calls onSetValue when it changes to a value and onAbsentValue when it goes away.
 */
public abstract class FlagValueChangeHandler<T> extends Handler {

	private final Flag<T> flag;
	private T lastValue;

	protected FlagValueChangeHandler(Session session, Flag<T> flag) {
		super(session);
		this.flag = flag;
	}

	@Override
	public void initialize(LocalPlayer player, Location current, ApplicableRegionSet set) {
		lastValue = set.queryValue(player, flag);
		onInitialValue(player, set, lastValue);
	}

	/**
	 * Unlike WorldGuard, whose onCrossBoundary also takes the sets of regions entered and exited,
	 * this stub compares the flag's value on every move.
	 */
	@Override
	public boolean onCrossBoundary(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet, MoveType moveType) {
		T value = toSet.queryValue(player, flag);
		if (Objects.equals(value, lastValue)) {
			return true;
		}
		boolean allowed = value == null ? onAbsentValue(player, from, to, toSet, lastValue, moveType)
				: onSetValue(player, from, to, toSet, value, lastValue, moveType);
		if (allowed) {
			lastValue = value;
		}
		return allowed;
	}

	protected abstract void onInitialValue(LocalPlayer player, ApplicableRegionSet set, T value);

	protected abstract boolean onSetValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet,
			T currentValue, T lastValue, MoveType moveType);

	protected abstract boolean onAbsentValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet toSet,
			T lastValue, MoveType moveType);
}
