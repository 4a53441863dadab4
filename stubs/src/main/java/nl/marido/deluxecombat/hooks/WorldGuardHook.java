package nl.marido.deluxecombat.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/** Stand-in for the combat plug-in's WorldGuard hook. */
public class WorldGuardHook {

	private boolean entryDenyCombat = true;

	/** Whether combat-tagged players are kept from crossing PvP borders. */
	public boolean getEntryDenyCombat() {
		return entryDenyCombat;
	}

	public void setEntryDenyCombat(boolean on) {
		entryDenyCombat = on;
	}

	/** True unless WorldGuard's pvp flag resolves to DENY at the location. */
	public boolean allowFight(World world, Location loc, Player player) {
		return WorldGuard.getInstance().getPlatform().getRegionContainer().get(BukkitAdapter.adapt(world))
				.getApplicableRegions(BukkitAdapter.asBlockVector(loc))
				.queryValue(WorldGuardPlugin.inst().wrapPlayer(player), Flags.PVP) != StateFlag.State.DENY;
	}
}
