/*
 * Registers the pvp-tag flag with WorldGuard's session system without reacting to it: every
 * callback is empty or returns true, so moves are never blocked, and the flag takes effect only
 * when DeluxeCombatAddon.canTag queries it on demand.
 */
package de.tordavio.deluxecombat.addon.wg;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;
import com.sk89q.worldguard.session.handler.FlagValueChangeHandler;
import com.sk89q.worldguard.session.handler.Handler;

public class PvPTagFlag extends FlagValueChangeHandler<StateFlag.State> {

	public static class Factory extends Handler.Factory<PvPTagFlag> {

		public PvPTagFlag create(Session session) {
			return new PvPTagFlag(session);
		}

	}
	
	public static final PvPTagFlag.Factory FACTORY = new PvPTagFlag.Factory();

	public PvPTagFlag(Session session) {
		// Reads the static flag at construction; DeluxeCombatAddon registers this factory only
		// once that flag is non-null.
		super(session, DeluxeCombatAddon.pvp_tag_flag);
	}

	@Override
	protected boolean onAbsentValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet regions,
			StateFlag.State lastValue, MoveType moveType) {
		return true;
	}

	@Override
	protected void onInitialValue(LocalPlayer player, ApplicableRegionSet regions, StateFlag.State value) {
	}

	@Override
	protected boolean onSetValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet regions,
			StateFlag.State currentValue, StateFlag.State lastValue, MoveType moveType) {
		return true;
	}

}
