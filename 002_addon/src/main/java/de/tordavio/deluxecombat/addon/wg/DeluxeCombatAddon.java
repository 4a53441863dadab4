/*
 * Bridges DeluxeCombat and WorldGuard 7. At load it registers two custom region flags, pvp-force
 * and pvp-tag. At enable it checks that DeluxeCombat, its version and its WorldGuard hook are
 * present, then sets the static enabled switch, attaches per-session handlers for both flags and,
 * when WGRegionEvents is installed, an event listener. Once enabled, the static queries resolve a
 * location to one region, either the highest-priority applicable region or else __global__, and
 * answer combat questions from that region's flags. While enabled is false, each query returns a
 * fixed fallback instead of touching WorldGuard.
 */
package de.tordavio.deluxecombat.addon.wg;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

import de.tordavio.deluxecombat.addon.listener.PVPFlag_Handler;

import net.goldtreeservers.worldguardextraflags.flags.Flags;

import nl.marido.deluxecombat.DeluxeCombat;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DeluxeCombatAddon extends JavaPlugin {

	// WG Addon
	private static boolean extraflags;
	/**
	 * Set true only on the fully successful onEnable path; every query checks it first, and while
	 * it is false they return their defaults: "null", false or true.
	 */
	private static boolean enabled;
	private static DeluxeCombatAddon instance;

	// DC
	private static DeluxeCombat getPlugin() {
		return DeluxeCombat.getInstance();
	}

	// WG
	public static BooleanFlag pvp_force_flag;
	/**
	 * Both flag fields are assigned in registerFlags during onLoad and stay null when registration
	 * fails; handlers and the tag and force checks test them for null before use.
	 */
	public static StateFlag pvp_tag_flag;

	/**
	 * Runs before onEnable, so the flag fields are already settled when onEnable decides whether
	 * to register the session handlers.
	 */
	public void onLoad() {
		registerFlags();
	}

	public void onEnable() {
		// Check DeluxeCombat version
		if (isPluginAvailable("DeluxeCombat")) {
			// Checks run in a fixed order: DeluxeCombat present, its version, WorldGuard present,
			// DeluxeCombat's own WorldGuard hook, then the WorldGuard major version. Any failure
			// except a missing WorldGuard disables this plugin, while a missing WorldGuard leaves
			// it enabled with enabled still false.
			if (getDeluxeCombatVersion() >= 11909) {
				// Check WorldGuard
				if (isPluginAvailable("WorldGuard")) {
					// Only a version string beginning with "7." passes, e.g. "7.0.4"; "6.2" fails,
					// and so does the "NONE" that getVersion returns for an absent plugin.
					boolean right_version = getVersion("WorldGuard").startsWith("7.");

					if (getPlugin().getHookManager().getWorldguard() != null) {
						if (right_version) {
							enabled = true;
							instance = this;
							extraflags = isPluginAvailable("WorldGuardExtraFlags");
							if (extraflags)
								DeluxeCombat.getInstance()
										.sendConsoleMessage("[Addon] WorldGuard Addon hooked into WorldGuardExtraFlags.");
							getPlugin().sendConsoleMessage("[Addon] WorldGuard Addon successfully loaded.");
							if (isPluginAvailable("WGRegionEvents"))
								Bukkit.getPluginManager().registerEvents(new PVPFlag_Handler(), this);

							// The session handlers are built with these flags, so they are
							// registered only when both flags exist; the null argument names no
							// handler to order them after.
							if (pvp_force_flag != null && pvp_tag_flag != null) {
								SessionManager sessionManager = WorldGuard.getInstance().getPlatform()
										.getSessionManager();
								sessionManager.registerHandler(PvPForceFlag.FACTORY, null);
								sessionManager.registerHandler(PvPTagFlag.FACTORY, null);
							}

						} else {
							enabled = false;
							getPlugin().sendConsoleMessage(
									"[Addon] This version of the addon is only compatible with WorldGuard 7.x.x or higher.");
							getPlugin().getHookManager().disableWorldGuard();
							disablePlugin();
						}
					} else {
						getPlugin().sendConsoleMessage("WorldGuard Support is disabled.");
						disablePlugin();
					}
				}
			} else {
				System.err.println("[DeluxeCombat] [Addon] Your version of DeluxeCombat is outdated! Min. requirement: v.1.19.9");
				System.err.println("[DeluxeCombat] [Addon] You can download DeluxeCombat here: spigotmc.org/resources/63970/");
				disablePlugin();
			}
		} else {
			System.err.println("[DeluxeCombat] [Addon] DeluxeCombat not installed or enabled correctly.");
			System.err.println("[DeluxeCombat] [Addon] You can buy DeluxeCombat here: spigotmc.org/resources/63970/");
			disablePlugin();
		}
	}

	public static DeluxeCombatAddon getWorldGuardAddon() {
		return instance;
	}

	private void disablePlugin() {
		Bukkit.getPluginManager().disablePlugin(this);
	}

	private boolean isPluginAvailable(String plugin_name) {
		if (Bukkit.getPluginManager().getPlugin(plugin_name) != null)
			return true;
		return false;
	}

	/**
	 * Weights major, minor and patch 10000, 100 and 1, e.g. "1.19.9" becomes 11909, the minimum
	 * onEnable accepts, and "2.0" becomes 20000. Text from the first character that is no digit or
	 * dot on is ignored.
	 */
	private int getDeluxeCombatVersion() {
		String[] parts = (getPlugin().getDescription().getVersion().replaceAll("[^0-9.].*", "") + ".0.0").split("\\.");
		return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
	}

	private String getVersion(String plugin_name) {
		if (!isPluginAvailable(plugin_name))
			return "NONE";

		return Bukkit.getPluginManager().getPlugin(plugin_name).getDescription().getVersion();
	}

	/**
	 * Returns the id of the region chosen through getHighestPriority, falling back to __global__,
	 * or the literal string "null" when disabled or when no region is found.
	 */
	public static String getRegionName(World world, Location loc) {
		if (enabled) {
			RegionManager regionManager = WorldGuard.getInstance().getPlatform().getRegionContainer()
					.get(BukkitAdapter.adapt(world));
			ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

			ProtectedRegion region = regionManager.getRegion("__global__");

			if (regions != null)
				region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

			if (region != null) {
				if (region.getId() != null) {
					return region.getId();
				}
			}
		}

		return "null";
	}

	/**
	 * Answers only when WorldGuardExtraFlags is installed, reading its keep-inventory flag from
	 * the chosen region alone rather than merging all applicable regions; a region with no flags
	 * or without that flag gives false.
	 */
	public static boolean keepInventoryEnabled(World world, Location loc) {
		if (enabled) {
			if (extraflags) {
				RegionContainer regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
				RegionManager regionManager = regionContainer.get(BukkitAdapter.adapt(world));
				ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

				ProtectedRegion region = regionManager.getRegion("__global__");

				if (regions != null)
					region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

				if (region == null) {
					return false;
				} else {
					if (region.getFlags() == null) {
						return false;
					} else {
						if (region.getFlags().size() == 0) {
							return false;
						} else {
							if (region.getFlag(Flags.KEEP_INVENTORY) != null) {
								return region.getFlag(Flags.KEEP_INVENTORY);
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns false only when the chosen region sets pvp-tag and the query over all applicable
	 * regions for this player is not ALLOW, e.g. DENY; in every other case, including a region
	 * with no flags, tagging is allowed.
	 */
	public static boolean canTag(World world, Location loc, Player mcp) {
		if (enabled) {
			LocalPlayer p = WorldGuardPlugin.inst().wrapPlayer(mcp);
			RegionContainer regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
			RegionManager regionManager = regionContainer.get(BukkitAdapter.adapt(world));
			ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

			ProtectedRegion region = regionManager.getRegion("__global__");

			if (regions != null)
				region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

			if (region == null) {
				return true;
			} else {
				if (region.getFlags() == null) {
					return true;
				} else {
					if (region.getFlags().size() == 0) {
						return true;
					} else {
						if (pvp_tag_flag != null && region.getFlag(pvp_tag_flag) != null) {
							if (regions.queryValue(p, pvp_tag_flag) == StateFlag.State.ALLOW) {
								return true;
							} else {
								return false;
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Tests only whether the chosen region has pvp-force set, not its value, so a region with
	 * pvp-force false also yields true.
	 */
	public static boolean hasForcePVPFlag(World world, Location loc) {
		if (enabled) {
			RegionContainer regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
			RegionManager regionManager = regionContainer.get(BukkitAdapter.adapt(world));
			ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

			ProtectedRegion region = regionManager.getRegion("__global__");

			if (regions != null)
				region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

			if (region == null) {
				return false;
			} else {
				if (region.getFlags() == null) {
					return false;
				} else {
					if (region.getFlags().size() == 0) {
						return false;
					} else {
						if (pvp_force_flag != null && region.getFlag(pvp_force_flag) != null) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Defers to WorldGuard's own pvp flag: when the chosen region sets it, testState merges all
	 * applicable regions for the player; otherwise fighting is allowed.
	 */
	public static boolean allowFight(World world, Location loc, Player mcp) {
		if (enabled) {
			LocalPlayer p = WorldGuardPlugin.inst().wrapPlayer(mcp);
			RegionContainer regionContainer = WorldGuard.getInstance().getPlatform().getRegionContainer();
			RegionManager regionManager = regionContainer.get(BukkitAdapter.adapt(world));
			ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

			ProtectedRegion region = regionManager.getRegion("__global__");

			if (regions != null)
				region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

			if (region == null) {
				return true;
			} else {
				if (region.getFlags() == null) {
					return true;
				} else {
					if (region.getFlags().size() == 0) {
						return true;
					} else {
						if (region.getFlag(com.sk89q.worldguard.protection.flags.Flags.PVP) != null) {
							return regions.testState(p, com.sk89q.worldguard.protection.flags.Flags.PVP);
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Unlike the other queries this is an instance method, reached through getWorldGuardAddon; it
	 * returns true when disabled or when no region is found.
	 */
	public boolean isMemberOrOwner(World world, Location loc, LocalPlayer p) {
		if (enabled) {
			RegionManager regionManager = WorldGuard.getInstance().getPlatform().getRegionContainer()
					.get(BukkitAdapter.adapt(world));
			ApplicableRegionSet regions = regionManager.getApplicableRegions(BukkitAdapter.asBlockVector(loc));

			ProtectedRegion region = regionManager.getRegion("__global__");

			if (regions != null)
				region = getHighestPriority(regions) != null ? getHighestPriority(regions) : regionManager.getRegion("__global__");

			if (region == null) {
				return true;
			} else {
				if (region.isMember(p) || region.isOwner(p)) {
					return true;
				} else {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Keeps the last region whose priority is at least the highest seen, starting from 0.
	 * Priorities 0, 5, 5 pick the second 5, and an empty set, or one holding only negative
	 * priorities, returns null, which callers turn into __global__.
	 */
	public static ProtectedRegion getHighestPriority(ApplicableRegionSet regions) {
		int highest = 0;
		ProtectedRegion region = null;

		for (ProtectedRegion all : regions) {
			if (all.getPriority() >= highest) {
				highest = all.getPriority();
				region = all;
			}
		}

		return region;
	}

	/**
	 * The fields are assigned only after both registrations return, so a FlagConflictException on
	 * either name leaves both null, even if pvp-tag was already registered.
	 */
	private void registerFlags() {
		FlagRegistry registry = WorldGuard.getInstance().getFlagRegistry();

		try {
			BooleanFlag forceFlag = new BooleanFlag("pvp-force");
			StateFlag tagFlag = new StateFlag("pvp-tag", false);

			registry.register(tagFlag);
			registry.register(forceFlag);

			pvp_force_flag = forceFlag;
			pvp_tag_flag = tagFlag;
		} catch (FlagConflictException e) {
		}
	}
}
