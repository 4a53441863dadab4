/*
 * A per-session WorldGuard handler that forces a player's DeluxeCombat PvP toggle to match the
 * pvp-force flag. On entering flagged ground from unflagged ground it saves the current toggle and
 * switches it to the flag's value. On leaving all flagged ground it restores the saved toggle and
 * drops the record. The Factory gives each session its own handler, so the saved-state map belongs
 * to that handler instance, and every callback returns true, letting the move proceed.
 */
package de.tordavio.deluxecombat.addon.wg;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;
import com.sk89q.worldguard.session.handler.FlagValueChangeHandler;
import com.sk89q.worldguard.session.handler.Handler;

import java.util.HashMap;

import nl.marido.deluxecombat.DeluxeCombat;
import nl.marido.deluxecombat.enums.MessagesEnum;
import nl.marido.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PvPForceFlag extends FlagValueChangeHandler<Boolean> {

	public static class Factory extends Handler.Factory<PvPForceFlag> {

		public PvPForceFlag create(Session session) {
			return new PvPForceFlag(session);
		}

	}

	private DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	// Storage
	private HashMap<Player, Boolean> previous_pvp = new HashMap<Player, Boolean>();

	private HashMap<Player, Boolean> getPreviousPVP() {
		return previous_pvp;
	}

	public static final PvPForceFlag.Factory FACTORY = new PvPForceFlag.Factory();

	public PvPForceFlag(Session session) {
		super(session, DeluxeCombatAddon.pvp_force_flag);
	}

	@Override
	protected boolean onAbsentValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet regions,
			Boolean lastValue, MoveType moveType) {
		Player p = Bukkit.getPlayer(player.getUniqueId());

		if (p == null)
			return true;

		// Without a saved state, e.g. when the session began inside a flagged region, there is
		// nothing to restore.
		if (!getPreviousPVP().containsKey(p))
			return true;

		// PVP Player
		PVPPlayer pp = getPlugin().getSettings().getPlayer(p);

		if (pp == null)
			return true;

		// Check PVP state
		if (pp.hasPvPEnabled() == getPreviousPVP().get(p))
			return true;

		// Set PVP back!
		pp.forceTogglePvP(getPreviousPVP().get(p));
		pp.sendMSG(pp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, null);

		// Remove from storage
		getPreviousPVP().remove(p);

		// Go on
		return true;
	}

	/**
	 * Left empty, so starting a session inside a flagged region neither toggles nor records PvP.
	 */
	@Override
	protected void onInitialValue(LocalPlayer player, ApplicableRegionSet regions, Boolean value) {

	}

	@Override
	protected boolean onSetValue(LocalPlayer player, Location from, Location to, ApplicableRegionSet regions,
			Boolean currentValue, Boolean lastValue, MoveType moveType) {
		Player p = Bukkit.getPlayer(player.getUniqueId());

		if (p == null)
			return true;

		// PVP Player
		PVPPlayer pp = getPlugin().getSettings().getPlayer(p);

		if (pp == null)
			return true;

		// Save previous state
		if (lastValue == null)
			getPreviousPVP().put(p, pp.hasPvPEnabled());

		// Set
		boolean val = regions.queryValue(player, DeluxeCombatAddon.pvp_force_flag);

		// val is the merged pvp-force value across all applicable regions. The state saved when
		// lastValue was null is kept while moving between flagged regions, and only onAbsentValue
		// restores it.
		if (pp.hasPvPEnabled() == val)
			return true;

		// Toggle
		pp.forceTogglePvP(val);
		pp.sendMSG(pp.hasPvPEnabled() ? MessagesEnum.PVP_TOGGLE_ENABLED : MessagesEnum.PVP_TOGGLE_DISABLED, null);

		// Go on
		return true;
	}

}
