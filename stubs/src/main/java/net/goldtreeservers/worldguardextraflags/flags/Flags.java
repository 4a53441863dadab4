package net.goldtreeservers.worldguardextraflags.flags;

import com.sk89q.worldguard.protection.flags.BooleanFlag;

/** Stand-in for the flags of the plug-in "WorldGuardExtraFlags" that the addon reads. */
public final class Flags {

	public static final BooleanFlag KEEP_INVENTORY = new BooleanFlag("keep-inventory");
}
