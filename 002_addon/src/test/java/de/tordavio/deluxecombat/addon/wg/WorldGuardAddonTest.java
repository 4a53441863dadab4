/*
 * Tests the WorldGuard addon on a fresh server for each scenario. server() clears the addon's
 * static flag fields, starts a server and loads DeluxeCombat at a chosen version, WorldGuard and
 * any named extra plug-ins. addon() then loads the addon from target/classes and enables
 * everything, so server() must come first. region() adds cubes to the world's region manager, and
 * player() places players at block positions. Queries and session handlers are then exercised
 * directly, and border crossings through the region enter and leave events.
 */
package de.tordavio.deluxecombat.addon.wg;

import static com.sk89q.worldguard.protection.flags.StateFlag.State.DENY;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.UUID;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.session.MoveType;
import com.sk89q.worldguard.session.Session;

import nl.marido.deluxecombat.DeluxeCombat;
import nl.marido.deluxecombat.listeners.HitListener;
import nl.marido.deluxecombat.objects.PVPPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldGuardAddonTest {

	@TempDir
	File plugins;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * The region container keeps one region manager per world, so every region in a test shares
	 * this world.
	 */
	private final World world = new World("world");

	/** A new server with the combat plug-in (none for a null version), WorldGuard and the other named stand-ins. */
	private void server(String combatVersion, String worldGuardVersion, String... others) throws Exception {
		PrintStream out = new PrintStream(console, true);
		System.setOut(out);
		// Errors are captured too, so refusals printed to either stream are searchable in console.
		System.setErr(out);
		// These static fields outlive a server, so they are cleared first; otherwise a run that
		// registers no flags could still see flags from an earlier server.
		DeluxeCombatAddon.pvp_force_flag = null;
		DeluxeCombatAddon.pvp_tag_flag = null;
		PluginManager server = Bukkit.start(plugins);
		if (combatVersion != null) {
			server.loadPlugin(new PluginDescriptionFile("DeluxeCombat", combatVersion, DeluxeCombat.class.getName()));
		}
		// Constructing WorldGuardPlugin calls WorldGuard.start(), which replaces the core, so
		// flags, regions and sessions from a previous server are gone.
		server.loadPlugin(new PluginDescriptionFile("WorldGuard", worldGuardVersion, WorldGuardPlugin.class.getName()));
		for (String other : others) {
			// The extra plug-ins have no behaviour of their own; the addon only sees that they are
			// present under these names.
			server.loadPlugin(new PluginDescriptionFile(other, "1.0", JavaPlugin.class.getName()));
		}
	}

	/** Loads the addon from its plugin.yml and enables every plug-in. */
	private static JavaPlugin addon() throws Exception {
		JavaPlugin addon = Bukkit.getPluginManager().loadPlugin(new File("target/classes"));
		Bukkit.getPluginManager().enablePlugins();
		return addon;
	}

	private JavaPlugin start() throws Exception {
		// DeluxeCombat 1.19.9 is accepted, while 1.19.8 is refused below as outdated.
		server("1.19.9", "7.0.9", "WorldGuardExtraFlags", "WGRegionEvents");
		return addon();
	}

	private RegionManager regions() {
		return WorldGuard.getInstance().getPlatform().getRegionContainer().get(world);
	}

	/** A cube from (from, from, from) to (to, to, to). */
	private ProtectedRegion region(String id, int from, int to, int priority) {
		// Both corners take the same value on every axis, and contains() is inclusive, so
		// region(id, 0, 10, p) covers 0 through 10 on x, y and z.
		ProtectedRegion region = new ProtectedRegion(id, BlockVector3.at(from, from, from), BlockVector3.at(to, to, to));
		region.setPriority(priority);
		regions().addRegion(region);
		return region;
	}

	private Player player(double x, double y, double z) {
		return Bukkit.addPlayer(new Player("Player", new Location(world, x, y, z)));
	}

	private static Session session(LocalPlayer player) {
		return WorldGuard.getInstance().getPlatform().getSessionManager().get(player);
	}

	private static String lastMessage(Player p) {
		return p.getMessages().get(p.getMessages().size() - 1);
	}

	@Test
	void loadRegistersFlagsAndATakenNameSetsNone() throws Exception {
		start();
		assertEquals("pvp-force", DeluxeCombatAddon.pvp_force_flag.getName());
		assertEquals("pvp-tag", DeluxeCombatAddon.pvp_tag_flag.getName());
		// The addon has already registered pvp-force, so registering the name again conflicts.
		assertThrows(FlagConflictException.class,
				() -> WorldGuard.getInstance().getFlagRegistry().register(new StateFlag("pvp-force", false)));

		server("1.20.0", "7.0.9");
		// pvp-tag is taken before the addon loads; the addon still enables but leaves both flags
		// null and adds neither session handler.
		WorldGuard.getInstance().getFlagRegistry().register(new StateFlag("pvp-tag", false));
		assertTrue(addon().isEnabled());
		assertNull(DeluxeCombatAddon.pvp_force_flag);
		assertNull(DeluxeCombatAddon.pvp_tag_flag);
		Session session = session(WorldGuardPlugin.inst().wrapPlayer(player(0, 0, 0)));
		assertNull(session.getHandler(PvPForceFlag.class));
		assertNull(session.getHandler(PvPTagFlag.class));
	}

	@Test
	void enableHooksInAndRegistersSessionHandlers() throws Exception {
		JavaPlugin addon = start();
		assertTrue(addon.isEnabled());
		assertSame(addon, DeluxeCombatAddon.getWorldGuardAddon());
		// This line appears only because WorldGuardExtraFlags is among the loaded plug-ins.
		assertTrue(console.toString().contains("WorldGuard Addon hooked into WorldGuardExtraFlags."));
		assertTrue(console.toString().contains("WorldGuard Addon successfully loaded."));
		Session session = session(WorldGuardPlugin.inst().wrapPlayer(player(0, 0, 0)));
		assertNotNull(session.getHandler(PvPForceFlag.class));
		assertNotNull(session.getHandler(PvPTagFlag.class));
	}

	@Test
	void enableRefusesWithoutCombatPluginTooOldSupportOffOrWorldGuardNot7() throws Exception {
		server(null, "7.0.9");
		assertFalse(addon().isEnabled());
		assertTrue(console.toString().contains("DeluxeCombat not installed"));
		server("1.19.8", "7.0.9");
		assertFalse(addon().isEnabled());
		assertTrue(console.toString().contains("outdated"));
		server("1.20.0", "7.0.9");
		// DeluxeCombat's own WorldGuard support being off is enough for the addon to refuse.
		DeluxeCombat.getInstance().getHookManager().disableWorldGuard();
		assertFalse(addon().isEnabled());
		assertTrue(console.toString().contains("WorldGuard Support is disabled."));
		server("1.20.0", "6.2.2");
		assertFalse(addon().isEnabled());
		assertTrue(console.toString().contains("only compatible with WorldGuard 7"));
		// After refusing WorldGuard 6, the combat plug-in keeps no WorldGuard hook.
		assertNull(DeluxeCombat.getInstance().getHookManager().getWorldguard());
		// A version carrying a suffix, "2.0-SNAPSHOT", is still accepted.
		server("2.0-SNAPSHOT", "7.0.9");
		addon();
		assertTrue(console.toString().contains("WorldGuard Addon successfully loaded."));
	}

	@Test
	void regionQueriesReadTheTopRegionElseGlobal() throws Exception {
		start();
		// Arena (priority 5) and corner (priority 1) both contain (1,1,1); every query there reads
		// arena because of its higher priority.
		ProtectedRegion arena = region("arena", 0, 10, 5);
		region("corner", 0, 2, 1);
		arena.setFlag(DeluxeCombatAddon.pvp_force_flag, true);
		arena.setFlag(DeluxeCombatAddon.pvp_tag_flag, DENY);
		arena.setFlag(net.goldtreeservers.worldguardextraflags.flags.Flags.KEEP_INVENTORY, true);
		arena.setFlag(Flags.PVP, DENY);
		Player p = player(1, 1, 1);
		Location in = p.getLocation();
		Location out = new Location(world, 50, 1, 50);

		assertEquals("arena", DeluxeCombatAddon.getRegionName(world, in));
		// With no region at the point and no __global__, the name comes back as the text "null".
		assertEquals("null", DeluxeCombatAddon.getRegionName(world, out));
		// __global__ has no bounds; the region manager never tests it for containment and uses it
		// only as the fallback.
		regions().addRegion(new ProtectedRegion("__global__", null, null));
		assertEquals("__global__", DeluxeCombatAddon.getRegionName(world, out));

		// Inside the arena the flags give keep-inventory on, tagging denied, force-PvP on and
		// fighting denied; __global__ sets none of them, so the outside point gives the opposite
		// answers.
		assertTrue(DeluxeCombatAddon.keepInventoryEnabled(world, in));
		assertFalse(DeluxeCombatAddon.keepInventoryEnabled(world, out));
		assertFalse(DeluxeCombatAddon.canTag(world, in, p));
		assertTrue(DeluxeCombatAddon.canTag(world, out, p));
		assertTrue(DeluxeCombatAddon.hasForcePVPFlag(world, in));
		assertFalse(DeluxeCombatAddon.hasForcePVPFlag(world, out));
		assertFalse(DeluxeCombatAddon.allowFight(world, in, p));
		assertTrue(DeluxeCombatAddon.allowFight(world, out, p));

		LocalPlayer local = WorldGuardPlugin.inst().wrapPlayer(p);
		assertFalse(DeluxeCombatAddon.getWorldGuardAddon().isMemberOrOwner(world, in, local));
		// Ownership alone is enough for isMemberOrOwner to return true.
		arena.getOwners().add(p.getUniqueId());
		assertTrue(DeluxeCombatAddon.getWorldGuardAddon().isMemberOrOwner(world, in, local));
	}

	@Test
	void highestPrioritySkipsNegativeAndTakesTheLaterOfATie() throws Exception {
		start();
		region("low", 20, 30, -1);
		BlockVector3 point = BlockVector3.at(25, 25, 25);
		// A point whose only region has priority -1 yields null, so negative priorities are
		// skipped.
		assertNull(DeluxeCombatAddon.getHighestPriority(regions().getApplicableRegions(point)));
		region("first", 20, 30, 2);
		region("second", 20, 30, 2);
		// On a tie at priority 2, the region added later, "second", wins.
		assertEquals("second", DeluxeCombatAddon.getHighestPriority(regions().getApplicableRegions(point)).getId());
	}

	@Test
	void pvpForceForcesPvPInsideAndRestoresItOutside() throws Exception {
		start();
		ProtectedRegion arena = region("arena", 0, 10, 1);
		arena.setFlag(DeluxeCombatAddon.pvp_force_flag, true);
		arena.setFlag(DeluxeCombatAddon.pvp_tag_flag, DENY);
		Player p = player(50, 1, 50);
		LocalPlayer local = WorldGuardPlugin.inst().wrapPlayer(p);
		PVPPlayer settings = DeluxeCombat.getInstance().getSettings().getPlayer(p);

		// The move test returns true and switches PvP on when the target lies in a pvp-force
		// region.
		assertTrue(session(local).testMoveTo(local, BukkitAdapter.adapt(new Location(world, 1, 1, 1)), MoveType.MOVE));
		assertTrue(settings.hasPvPEnabled());
		assertTrue(lastMessage(p).contains("enabled"));
		// testMoveTo does not move the player, so p.getLocation() is still the outside point
		// (50,1,50), and moving there switches PvP back off.
		assertTrue(session(local).testMoveTo(local, BukkitAdapter.adapt(p.getLocation()), MoveType.MOVE));
		assertFalse(settings.hasPvPEnabled());
		assertTrue(lastMessage(p).contains("disabled"));
	}

	@Test
	void taggedPlayersCannotCrossPvPBorders() throws Exception {
		start();
		ProtectedRegion safe = region("safe", 0, 10, 1);
		safe.setFlag(Flags.PVP, DENY);
		Player tagged = player(-1, 0, -1);
		Player opponent = player(2, 0, 3);
		// The combat map pairs the tagged player with an opponent, which puts the tagged player in
		// combat.
		HitListener.getCombat().put(tagged.getUniqueId(), opponent.getUniqueId());

		RegionEnterEvent enter = new RegionEnterEvent(safe, tagged);
		Bukkit.getPluginManager().callEvent(enter);
		assertTrue(enter.isCancelled());
		// Opponent minus tagged is (2,0,3) - (-1,0,-1) = (3,0,4), of length 5, so the push is that
		// vector scaled to length 1: (0.6,0,0.8).
		assertEquals(new Vector(0.6, 0, 0.8), tagged.getVelocity());
		assertTrue(lastMessage(tagged).contains("cannot cross"));

		RegionLeaveEvent leave = new RegionLeaveEvent(safe, tagged);
		Bukkit.getPluginManager().callEvent(leave);
		assertTrue(leave.isCancelled());

		RegionEnterEvent untagged = new RegionEnterEvent(safe, opponent);
		Bukkit.getPluginManager().callEvent(untagged);
		assertFalse(untagged.isCancelled());

		// The opponent's id now belongs to no online player, yet entering and leaving are still
		// cancelled.
		HitListener.getCombat().put(tagged.getUniqueId(), UUID.randomUUID());
		RegionEnterEvent opponentOffline = new RegionEnterEvent(safe, tagged);
		Bukkit.getPluginManager().callEvent(opponentOffline);
		assertTrue(opponentOffline.isCancelled());
		RegionLeaveEvent leaveOpponentOffline = new RegionLeaveEvent(safe, tagged);
		Bukkit.getPluginManager().callEvent(leaveOpponentOffline);
		assertTrue(leaveOpponentOffline.isCancelled());

		// With entry denial in combat switched off, the same tagged entry is allowed.
		DeluxeCombat.getInstance().getHookManager().getWorldguard().setEntryDenyCombat(false);
		RegionEnterEvent allowed = new RegionEnterEvent(safe, tagged);
		Bukkit.getPluginManager().callEvent(allowed);
		assertFalse(allowed.isCancelled());
	}
}
