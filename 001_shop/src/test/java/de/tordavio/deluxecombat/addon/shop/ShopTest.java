/*
 * Tests the shop addon by starting a server, driving its menus through slot clicks and then
 * reading what it saved. start() redirects standard output into console, loads the combat plug-in
 * at the given version with the shop hook flag, then loads and enables the shop and adds an
 * operator Admin and a plain Buyer. It must run before any helper, since the helpers use those
 * players and shop(). stock() and priceTen() fill and price slots through the admin editors.
 * shopItems() rereads shop_items.yml from disk on each call, so assertions see only what was
 * actually written.
 */
package de.tordavio.deluxecombat.addon.shop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import nl.marido.deluxecombat.DeluxeCombat;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopTest {

	/**
	 * JUnit gives each test a fresh folder; the addon's data lands under DeluxeCombat/Shop Addon
	 * inside it.
	 */
	@TempDir
	File plugins;
	/**
	 * Output accumulates across every start() in one test, so a contains check also matches text
	 * from an earlier start.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private Player admin;
	private Player buyer;

	/** Starts a server with the combat plug-in (none for a null version) and the shop from its plugin.yml. */
	private JavaPlugin start(String combatVersion, boolean shopHook) throws Exception {
		// Autoflush makes each printed line visible in console at once.
		System.setOut(new PrintStream(console, true));
		PluginManager server = Bukkit.start(plugins);
		if (combatVersion != null) {
			server.loadPlugin(new PluginDescriptionFile("DeluxeCombat", combatVersion, DeluxeCombat.class.getName()));
			// The hook flag is set before the shop is loaded and enabled, so the shop's enable
			// step already sees it.
			DeluxeCombat.getInstance().getHookManager().setHookShop(shopHook);
		}
		JavaPlugin shop = server.loadPlugin(new File("target/classes"));
		server.enablePlugins();
		// The players are added only after every plug-in is enabled.
		admin = Bukkit.addPlayer(new Player("Admin", null));
		admin.setOp(true);
		buyer = Bukkit.addPlayer(new Player("Buyer", null));
		return shop;
	}

	private static DeluxeCombatAddon shop() {
		return DeluxeCombatAddon.getShop();
	}

	/**
	 * The event is dispatched through the plug-in manager so the shop's listeners run; returning
	 * it lets callers check isCancelled().
	 */
	private static InventoryClickEvent click(Player p, int slot) {
		InventoryClickEvent click = new InventoryClickEvent(p.getOpenInventory(), p.getOpenInventory().getTopInventory(), slot);
		Bukkit.getPluginManager().callEvent(click);
		return click;
	}

	private static Inventory top(Player p) {
		return p.getOpenInventory().getTopInventory();
	}

	/**
	 * Throws IndexOutOfBoundsException when the player has received no messages yet.
	 */
	private static String lastMessage(Player p) {
		return p.getMessages().get(p.getMessages().size() - 1);
	}

	private static ItemStack item(Material material, String name) {
		ItemStack item = new ItemStack(material, 1);
		var meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	private YamlConfiguration shopItems() throws Exception {
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(new File(plugins, "DeluxeCombat/Shop Addon/shop_items.yml"));
		return yml;
	}

	/** The admin puts the item into the slot of the item editor and closes it. */
	private void stock(int slot, ItemStack item) {
		admin.openInventory(shop().adminChangeItemsMenu());
		top(admin).setItem(slot, item);
		admin.closeInventory();
	}

	/** The price shown in the price editor. */
	private int shownPrice() {
		// Slot 31 of the price editor carries the price as the first lore line; parsing fails if
		// that line is not a plain integer.
		return Integer.parseInt(top(admin).getItem(31).getItemMeta().getLore().get(0));
	}

	/** The admin sets the price of a slot to 10 in the price editor. */
	private void priceTen(int slot) {
		// Slot selects the item, 24 adds 10 and 53 saves, so the result is 10 only when the price
		// was 0 before, as it is for a new slot.
		admin.openInventory(shop().adminMenu());
		click(admin, slot);
		click(admin, 24);
		click(admin, 53);
		admin.closeInventory();
	}

	@Test
	void enableCopiesConfigAndWritesZeroPrices() throws Exception {
		JavaPlugin plugin = start("1.15.8", true);
		assertTrue(plugin.isEnabled());
		assertTrue(console.toString().contains("Shop Addon successfully loaded."));
		assertTrue(new File(plugins, "DeluxeCombat/Shop Addon/shop_config.yml").exists());
		assertEquals(Collections.nCopies(54, "0"), shopItems().getStringList("prices"));
		// -1 means no NPC has been bound yet.
		assertEquals(-1, shopItems().getInt("npc-id"));
		assertSame(plugin, shop());
		assertEquals("1.0.0", shop().getAddonVersion());
	}

	@Test
	void enableRefusesWithoutCombatPluginTooOldHookOffOrUnreadableFile() throws Exception {
		assertFalse(start(null, true).isEnabled());
		assertTrue(console.toString().contains("DeluxeCombat plugin not installed"));
		assertFalse(start("1.15.7", true).isEnabled());
		assertTrue(console.toString().contains("only compatible with DeluxeCombat"));
		assertFalse(start("1.20.0", false).isEnabled());
		assertTrue(console.toString().contains("disabled via the /dc menu"));
		assertTrue(start("1.16", true).isEnabled());
		File items = new File(plugins, "DeluxeCombat/Shop Addon/shop_items.yml");
		// The list is left unclosed, so the YAML cannot be parsed; the check below shows enable
		// leaves such a file as it is rather than rewriting it.
		Files.writeString(items.toPath(), "prices: [5, 7\n");
		start("1.20.0", true);
		assertEquals("prices: [5, 7\n", Files.readString(items.toPath()));
	}

	@Test
	void npcSetupBindsTheClickedNpcAndTheNpcOpensTheShop() throws Exception {
		start("1.20.0", true);
		stock(4, item(Material.DIAMOND_SWORD, "Sword"));
		Entity entity = new Entity(null);
		int id = CitizensAPI.getNPCRegistry().createNPC(entity).getId();
		// After startSetNPCJob, the admin's next interaction with an NPC entity binds that NPC's
		// id and saves it.
		shop().startSetNPCJob(admin);
		Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(admin, entity));
		assertEquals(id, shopItems().getInt("npc-id"));
		assertTrue(lastMessage(admin).contains("is now the shop NPC"));

		shop().startSetNPCJob(admin);
		Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(admin, entity));
		assertTrue(lastMessage(admin).contains("already added"));
		// A second call while a job is still pending cancels it, which shows the job from the
		// already-added attempt stayed open.
		shop().startSetNPCJob(admin);
		assertTrue(lastMessage(admin).contains("cancelled"));

		// A non-admin interacting with the bound NPC gets the shop, which shows the stocked slot
		// 4.
		Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(buyer, entity));
		assertEquals("\u00a75\u00a7lPoints Shop", buyer.getOpenInventory().getTitle());
		assertEquals("Sword", top(buyer).getItem(4).getItemMeta().getDisplayName());
	}

	@Test
	void buyingConfirmsTakesPointsAndDelivers() throws Exception {
		start("1.20.0", true);
		stock(4, item(Material.DIAMOND_SWORD, "Sword"));
		priceTen(4);
		stock(11, new ItemStack(Material.STONE, 1));
		DeluxeCombat.getAPI().addPoints(buyer, 15);
		buyer.getInventory().setItem(4, item(Material.STONE, "Own stone"));
		buyer.openInventory(shop().shopInventory());
		// This click targets the buyer's own inventory, not the shop, so the item stays and no
		// confirmation opens.
		Bukkit.getPluginManager().callEvent(new InventoryClickEvent(buyer.getOpenInventory(), buyer.getInventory(), 4));
		assertEquals("Own stone", buyer.getInventory().getItem(4).getItemMeta().getDisplayName());
		assertNull(top(buyer).getItem(13));

		// Clicking a priced item opens a confirmation: the item at 13, confirm at 11, deny at 15
		// and the price text at 22.
		click(buyer, 4);
		assertEquals("Sword", top(buyer).getItem(13).getItemMeta().getDisplayName());
		assertEquals(Material.LIME_WOOL, top(buyer).getItem(11).getType());
		assertEquals(Material.RED_WOOL, top(buyer).getItem(15).getType());
		assertTrue(top(buyer).getItem(22).getItemMeta().getDisplayName().contains("10 points"));

		click(buyer, 11);
		assertEquals(5, DeluxeCombat.getAPI().getPoints(buyer));
		// "Crafting" is the view title when no menu is open, so a purchase closes the shop.
		assertEquals("Crafting", buyer.getOpenInventory().getTitle());
		List<String> lore = buyer.getInventory().getItem(0).getItemMeta().getLore();
		// The delivered item goes to the first free slot, 0, and its lore becomes a single line: a
		// formatting code followed by the buyer's UUID.
		assertEquals(List.of("\u00a78" + buyer.getUniqueId()), lore);
		assertTrue(lastMessage(buyer).contains("You bought"));
	}

	@Test
	void buyingRefusesWithoutPointsRoomOrPriceAndDenyGoesBack() throws Exception {
		start("1.20.0", true);
		stock(4, item(Material.DIAMOND_SWORD, "Sword"));
		buyer.openInventory(shop().shopInventory());
		click(buyer, 4);
		// A price of 0 marks a slot as not for sale, so no confirmation opens.
		assertNull(top(buyer).getItem(13), "price 0 is not for sale");
		stock(11, item(Material.GOLDEN_APPLE, "Apple"));
		priceTen(11);

		buyer.openInventory(shop().shopInventory());
		click(buyer, 4);
		assertNull(top(buyer).getItem(13), "price 0 is not for sale");

		click(buyer, 11);
		// Deny at 15 returns to the shop view, so slot 4 shows the sword again and slot 22 is
		// empty.
		click(buyer, 15);
		assertEquals("Sword", top(buyer).getItem(4).getItemMeta().getDisplayName());
		assertNull(top(buyer).getItem(22));

		// The first click opens the confirmation and the second confirms, but the buyer has 0
		// points, so nothing is delivered.
		click(buyer, 11);
		click(buyer, 11);
		assertTrue(lastMessage(buyer).contains("not have enough points"));
		assertNull(buyer.getInventory().getItem(0));

		DeluxeCombat.getAPI().addPoints(buyer, 10);
		// Slots 0 to 35 are the player's main storage, so filling them all leaves no room for the
		// purchase.
		for (int slot = 0; slot < 36; slot++) {
			buyer.getInventory().setItem(slot, new ItemStack(Material.STONE, 1));
		}
		buyer.openInventory(shop().shopInventory());
		click(buyer, 11);
		click(buyer, 11);
		assertTrue(lastMessage(buyer).contains("inventory is full"));
		// The points are still 10, so the room check runs before any points are taken.
		assertEquals(10, DeluxeCombat.getAPI().getPoints(buyer));
	}

	@Test
	void priceEditorStepsFloorAtZeroAndSaves() throws Exception {
		start("1.20.0", true);
		stock(4, item(Material.DIAMOND_SWORD, "Sword"));
		admin.openInventory(shop().adminMenu());
		click(admin, 4);
		assertEquals(0, shownPrice());
		// Each pair is {slot, expected price}. From 0: 33 adds 100 (100), 20 subtracts 10 (90), 11
		// subtracts 1 (89), and 29 subtracts 100 but stops at 0. Then 11 at 0 stays 0, 24 adds 10
		// (10) and 15 adds 1 (11).
		int[][] steps = { { 33, 100 }, { 20, 90 }, { 11, 89 }, { 29, 0 }, { 11, 0 }, { 24, 10 }, { 15, 11 } };
		for (int[] step : steps) {
			click(admin, step[0]);
			assertEquals(step[1], shownPrice());
		}
		click(admin, 53);
		// Prices are stored as strings, indexed by shop slot.
		assertEquals("11", shopItems().getStringList("prices").get(4));
		assertTrue(lastMessage(admin).contains("11"));
		// After saving, the editor goes back to the item overview, so slot 31 is empty and slot 4
		// shows the sword.
		assertNull(top(admin).getItem(31));
		assertEquals("Sword", top(admin).getItem(4).getItemMeta().getDisplayName());

		buyer.openInventory(shop().adminMenu());
		// A non-operator's click in the price menu is cancelled and the menu is closed.
		assertTrue(click(buyer, 4).isCancelled());
		assertEquals("Crafting", buyer.getOpenInventory().getTitle());
	}

	@Test
	void itemEditorSavesForAdminsOnCloseAndShutsOthersOut() throws Exception {
		start("1.20.0", true);
		stock(7, item(Material.DIAMOND_SWORD, "Sword"));
		// Closing the item editor saves each slot under ItemShop.Inventory.Contents.<slot>.
		assertEquals("Sword", shopItems().getItemStack("ItemShop.Inventory.Contents.7").getItemMeta().getDisplayName());
		assertTrue(lastMessage(admin).contains("Successfully saved"));

		buyer.openInventory(shop().adminChangeItemsMenu());
		// The buyer is not an operator, so this click is cancelled, the menu closes and slot 8 is
		// never written.
		top(buyer).setItem(8, item(Material.STONE, "Stone"));
		assertTrue(click(buyer, 8).isCancelled());
		assertEquals("Crafting", buyer.getOpenInventory().getTitle());
		assertNull(shopItems().getItemStack("ItemShop.Inventory.Contents.8"));
	}
}
