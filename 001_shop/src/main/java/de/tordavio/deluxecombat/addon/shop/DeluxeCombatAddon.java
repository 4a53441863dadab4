/*
 * Sells configured items for kill points earned in the combat plugin, using chest menus. onEnable
 * checks that the combat plugin is present, new enough and has the shop hook enabled. It then
 * loads shop_config.yml (texts and button items) and shop_items.yml (saved slot contents, a price
 * list indexed by slot, and the shop NPC id) and registers the listeners. A player opens the shop
 * by right-clicking the configured Citizens NPC. onClick then rewrites the open top inventory in
 * place through switchInv, moving from the item grid to a confirm screen, and acceptBuy charges
 * the points. Admin menus edit prices through a price tag item and save the item layout when the
 * change-items menu closes.
 */
package de.tordavio.deluxecombat.addon.shop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import nl.marido.deluxecombat.DeluxeCombat;
import nl.marido.deluxecombat.ItemUtils;
import nl.marido.deluxecombat.api.DeluxeCombatAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.libs.org.apache.commons.io.FileUtils;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance is both the plugin and its event listener, so every handler shares the loaded YAML
 * data, the button items and the menus set.
 */
public class DeluxeCombatAddon extends JavaPlugin implements Listener {

	/* ADDON - SHOP FOR DELUXE COMBAT <3 */

	/*
	 * THIS PLUGIN ALLOWS YOU TO CREATE A SHOP WHERE
	 * YOUR PLAYERS CAN BUY ITEMS WITH EARNED POINTS FROM KILLS
	 * 
	 * 1. a gui with items you can buy
	 * 2. select item
	 * 3. buy yes or no
	 * 
	 */
	private String invname;

	/**
	 * Set first in onEnable and returned by getShop, even when the enable later disables the
	 * plugin.
	 */
	private static DeluxeCombatAddon instance;
	/**
	 * Host plugin, used for messages, item building, the hook flag and its data folder, where the
	 * shop files are stored.
	 */
	private DeluxeCombat orig_plugin;
	private DeluxeCombatAPI api;
	
	/**
	 * Confirm button, built from shop_config in initializeParams; onClick recognises the confirm
	 * screen's buttons by their material and display name.
	 */
	private ItemStack accept;
	private ItemStack deny;
	
	/**
	 * Holds "prices" (one string per menu slot), "ItemShop.Inventory.Contents" (items keyed by
	 * slot number) and "npc-id".
	 */
	private YamlConfiguration shopitems = new YamlConfiguration();
	private File shop_items_file;
	
	private YamlConfiguration shopconfig = new YamlConfiguration();
	private File shopcfg;
	
	private String version;
	
	/**
	 * Players who have run startSetNPCJob and whose next NPC click chooses the shop NPC.
	 */
	private List<Player> addnpclist = new ArrayList<Player>();
	
	/**
	 * Inventories built by the three menu methods; onClick ignores any view whose top inventory is
	 * not here, so other chests with the same title are left alone, and onClose removes entries.
	 */
	private final Set<Inventory> menus = new HashSet<Inventory>();
	
	@Override
	public void onEnable() {
		DeluxeCombatAddon.instance = this;
		
		// Every failure path disables this plugin, or throws for an unreadable shop file, so
		// listeners are registered only after all checks pass.
		if(isPluginAvailable("DeluxeCombat")) {

			orig_plugin = DeluxeCombat.getInstance();
			
			// getVersion encodes versions as major*10000 + minor*100 + patch, so 11508 is the
			// lowest accepted value.
			if(getVersion() >= 11508) {
				
				if(getOriginalPlugin().getHookManager().getHookShop()) {
					
					this.api = DeluxeCombat.getAPI();
					
					this.version = this.getDescription().getVersion();

					// Loads both files, builds the buttons and registers the listeners; nothing is
					// registered on the failure branches below.
					initializeParams();
					
					DeluxeCombat.getInstance().sendConsoleMessage("[Addon] Shop Addon successfully loaded.");
					
				} else {
					
					DeluxeCombat.getInstance().sendConsoleMessage("The Shop Addon is disabled via the /dc menu.");
					
					disablePlugin();
				}
				
			} else {
				
				DeluxeCombat.getInstance().sendConsoleMessage("The shop addon is only compatible with DeluxeCombat v.1.12.4 or newer");
				
				disablePlugin();
			}
			
		} else {

			System.out.println("[DeluxeCombat] [Addon] DeluxeCombat plugin not installed or not enabled correctly.");
			System.out.println("[DeluxeCombat] [Addon] You can buy DeluxeCombat here: spigotmc.org/resources/63970/");

			disablePlugin();
		}
	}

	public static DeluxeCombatAddon getShop() {
		return instance;
	}

	private DeluxeCombatAPI getAPI() {
		return this.api;
	}

	private DeluxeCombat getOriginalPlugin() {
		return this.orig_plugin;
	}

	private ItemUtils getIU() {
		return getOriginalPlugin().getItemUtils();
	}
	
	public String getAddonVersion() {
		return this.version;
	}
	
	private int getVersion() {
		// Major, minor and patch are weighted 10000, 100 and 1, so "1.15.8" becomes 11508 and "1.16"
		// becomes 11600. Text from the first character that is no digit or dot on is ignored.
		String[] parts = (getOriginalPlugin().getDescription().getVersion().replaceAll("[^0-9.].*", "") + ".0.0").split("\\.");
		// Appending ".0.0" guarantees at least three parts, e.g. "1.15.8-b2" becomes "1.15.8.0.0"
		// and gives 11508. A version that starts with no digit leaves an empty first part, and
		// parseInt throws.
		return Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100 + Integer.parseInt(parts[2]);
	}
	
	private void disablePlugin() {
		Bukkit.getPluginManager().disablePlugin(this);
	}

	// true if plugin is installed and available
	private boolean isPluginAvailable(String plugin_name) {
		// Only checks that the plugin manager knows the name, not that the plugin is enabled.
		if(Bukkit.getPluginManager().getPlugin(plugin_name) != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Toggles setup mode: the first call adds the player and asks for an NPC click, a second call
	 * before any NPC is chosen cancels it.
	 */
	public void startSetNPCJob(Player p) {
		
		if(!addnpclist.contains(p)) {
		
			addnpclist.add(p);
			getOriginalPlugin().sendMSG(p, "Now click on a &dNPC &7that will open the shop.");
			return;
			
		} else {
			
			addnpclist.remove(p);
			getOriginalPlugin().sendMSG(p, "&cSet NPC setup cancelled.");
			
			return;
		}
	}
	
	/**
	 * Both files sit in a "Shop Addon" folder under the combat plugin's data folder. The bundled
	 * defaults are copied only when a file is missing, so edits are kept; a failed copy is only
	 * printed, and loadYamls then throws.
	 */
	private void mkdir() {
		
		this.shopcfg = new File(getOriginalPlugin().getDataFolder() + File.separator + "Shop Addon" , "shop_config.yml");
		this.shop_items_file = new File(getOriginalPlugin().getDataFolder() + File.separator + "Shop Addon" , "shop_items.yml");
		
		if(!shop_items_file.exists()) {
			try {
				FileUtils.copyInputStreamToFile(this.getResource("shop_items.yml") , this.shop_items_file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(!shopcfg.exists()) {
			try {
				FileUtils.copyInputStreamToFile(this.getResource("shop_config.yml") , this.shopcfg);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Order matters: defaults must exist before loading, and saving after the load writes back
	 * what was parsed.
	 */
	private void loadConfig() {
		mkdir();
		loadYamls();
		saveShopConfig();
		saveShopItems();
	}
	
	/**
	 * A file that cannot be read stops the enable, so loadConfig does not save empty values over it.
	 */
	private void loadYamls() {
		try {
			this.shopconfig.load(this.shopcfg);
		} catch (IOException | InvalidConfigurationException e) {
			throw new IllegalStateException(e);
		}
		try {
			this.shopitems.load(this.shop_items_file);
		} catch (IOException | InvalidConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private YamlConfiguration getShopConfig() {
		return this.shopconfig;
	}
	
	private YamlConfiguration getShopItems() {
		return this.shopitems;
	}
	
	/**
	 * Write failures are printed only, so the in-memory values stay in use even when the file is
	 * not updated.
	 */
	private void saveShopConfig() {
		try {
			this.shopconfig.save(this.shopcfg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void saveShopItems() {
		try {
			this.shopitems.save(this.shop_items_file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * loadConfig must run first because the button items and the inventory title read from
	 * shopconfig.
	 */
	private void initializeParams() {
		
		loadConfig();
		
		// Material.getMaterial returns null for a name it does not know, and that null is passed
		// on to buildItem.
		this.accept = getIU().buildItem(getShopConfig().getString("confirm_buy_item.name") ,
				Material.getMaterial(getShopConfig().getString("confirm_buy_item.material_name")) ,
				getShopConfig().getString("confirm_buy_item.lore"));
		this.deny = getIU().buildItem(getShopConfig().getString("deny_buy_item.name") ,
				Material.getMaterial(getShopConfig().getString("deny_buy_item.material_name")) ,
				getShopConfig().getString("deny_buy_item.lore"));

		
		Bukkit.getPluginManager().registerEvents(this , this);
		
		// The title is stored untranslated; every use translates '&' codes so that titles compare
		// equal.
		this.invname = getShopConfig().getString("inventory_name");
		
		// getStringList gives an empty list when the key is missing, so on a first run this
		// creates 54 "0" entries, indexes 0 to 53, one for each slot of the 6*9 menu. A price of 0
		// makes a slot unbuyable in onClick.
		if(getShopItems().getStringList("prices") == null || getShopItems().getStringList("prices").size() == 0) {
			
			ArrayList<String> prices = new ArrayList<String>();
			
			for(int i = 0; i <= 53; i++) {
				prices.add("0");
			}
			
			getShopItems().set("prices" , prices);
			
			saveShopItems();
		}

	}

	
	/**
	 * createSection replaces the whole section, so slots emptied by the admin disappear from the
	 * file; only non-null slots are written, under their index as key, e.g. "12".
	 */
	private void saveItemShopInv(Inventory inv) {

		ConfigurationSection sectionContents = getShopItems().createSection("ItemShop.Inventory.Contents");
		
		for(int i = 0; i < inv.getContents().length; i++) {
			if(inv.getContents()[i] != null){
				sectionContents.set(String.valueOf(i), inv.getContents()[i]);
			}
		}
		
		saveShopItems();
	}
	
	/*
	 * Inventory
	 */
	
	public Inventory shopInventory() {
		
		// 54 slots to match the 54-entry price list; registering the inventory in menus is what
		// lets onClick handle clicks in it.
		Inventory inv = Bukkit.createInventory(null , 6 * 9 , ChatColor.translateAlternateColorCodes('&', this.invname));
		menus.add(inv);
		ItemStack[] contentList = new ItemStack[inv.getContents().length];
		
		if(getShopItems().getConfigurationSection("ItemShop.Inventory.Contents") != null) {
			
			ConfigurationSection sectionContents = getShopItems().getConfigurationSection("ItemShop.Inventory.Contents");
			
			for(int i = 0; i < inv.getContents().length; i++) {
				// Slots without a saved key get null and stay empty.
				contentList[i] = sectionContents.getItemStack(String.valueOf(i));
			}
			
			inv.setContents(contentList);

			return inv;
		}
		
		return inv;
	}
	
	public Inventory adminMenu() {
		
		// Shows the same saved grid as the shop, but under the price-editing title, so onClick
		// treats clicks as price selection.
		Inventory inv = Bukkit.createInventory(null , 6 * 9 , "§4§oCHANGE PRICES");
		menus.add(inv);
		ItemStack[] contentList = new ItemStack[inv.getContents().length];
		
		if(getShopItems().getConfigurationSection("ItemShop.Inventory.Contents") != null) {
			
			ConfigurationSection sectionContents = getShopItems().getConfigurationSection("ItemShop.Inventory.Contents");
			
			for(int i = 0; i < inv.getContents().length; i++) {
				contentList[i] = sectionContents.getItemStack(String.valueOf(i));
			}
			
			inv.setContents(contentList);

			return inv;
		}
		
		return inv;
	}
	
	public Inventory adminChangeItemsMenu() {
		
		// Same grid again; onClick leaves clicks here uncancelled for admins, and onClose saves
		// the result.
		Inventory inv = Bukkit.createInventory(null , 6 * 9 , "§4§oCHANGE ITEMS");
		menus.add(inv);
		ItemStack[] contentList = new ItemStack[inv.getContents().length];
		
		if(getShopItems().getConfigurationSection("ItemShop.Inventory.Contents") != null) {
			
			ConfigurationSection sectionContents = getShopItems().getConfigurationSection("ItemShop.Inventory.Contents");
			
			for(int i = 0; i < inv.getContents().length; i++) {
				contentList[i] = sectionContents.getItemStack(String.valueOf(i));
			}
			
			inv.setContents(contentList);

			return inv;
		}
		
		return inv;
	}
	
	private void adminChangePrice(Player p , int slot , ItemStack item , int price) {
		
		Inventory inv = Bukkit.createInventory(null , 6 * 9 , "§4§oCHANGE PRICES");
		
		/*
		 * CENTER ITEM INFO
		 */
		
		inv.setItem(13 , item);
		
		/*
		 * BOTTOM MIDDLE
		 */
		
		inv.setItem(31 , getIU().buildItem(getShopConfig().getString("price_tag_item.name").replaceAll("%price%" , String.valueOf(price)) ,
				Material.getMaterial(getShopConfig().getString("price_tag_item.material_name")) ,
				String.valueOf(price) + "=" + slot));
		
		/*
		 * LEFT
		 */
		
		inv.setItem(11 , getIU().buildItem("§c-1" , Material.REDSTONE , null));
		
		// The six step buttons are matched in onClick by these exact display names, so the strings
		// must stay identical in both places.
		inv.setItem(20 , getIU().buildItem("§c-10" , Material.REDSTONE , null));
		
		inv.setItem(29 , getIU().buildItem("§c-100" , Material.REDSTONE , null));
		
		/*
		 * RIGHT
		 */
		
		inv.setItem(15 , getIU().buildItem("§a+1" , Material.EMERALD , null));
		
		inv.setItem(24 , getIU().buildItem("§a+10" , Material.EMERALD , null));
		
		inv.setItem(33 , getIU().buildItem("§a+100" , Material.EMERALD , null));

		/*
		 * BOTTOM
		 */
		
		inv.setItem(53 , getIU().buildItem("&cSAVE" , Material.EMERALD_BLOCK , null));
		
		// Rewriting the open inventory keeps the cursor and the window.
		switchInv(p.getOpenInventory().getTopInventory() , inv);
	}
	
	/**
	 * Clears first so slots that are empty in new_inv do not keep old items, then copies slot by
	 * slot; the title of old cannot change, which is why the confirm screen is still recognised by
	 * the shop title.
	 */
	private void switchInv(Inventory old , Inventory new_inv) {
		
		old.clear();
		
		for(int i = 0; i < new_inv.getSize(); i++) {
			old.setItem(i , new_inv.getItem(i));
		}
	}
	
	/**
	 * Layout that onClick depends on: the item at 13, confirm at 11, deny at 15 and the price tag
	 * at 22.
	 */
	private Inventory getAcceptBuyInventory(ItemStack item , int slot) {
		
		Inventory inv = Bukkit.createInventory(null , 6 * 9 , ChatColor.translateAlternateColorCodes('&', this.invname));
		
		inv.setItem(13 , item);
		
		inv.setItem(11 , this.accept);
		
		inv.setItem(15 , this.deny);
		
		inv.setItem(22 , getIU().buildItem(getShopConfig().getString("price_tag_item.name").replaceAll("%price%" , String.valueOf(getPrice(slot))) ,
				Material.getMaterial(getShopConfig().getString("price_tag_item.material_name")) ,
				getShopConfig().getString("price_tag_item.lore")));
		
		return inv;
	}
	
	/**
	 * The item comes from slot 13 of the confirm screen, and its last lore line is the grid slot
	 * added in onClick; that line gives the price. Example: lore ["Sharp","7"], prices[7] = "50",
	 * 80 points: 50 points are removed and the lore becomes ["Sharp","§8" + uuid] before the item
	 * is given.
	 */
	private void acceptBuy(ItemStack item , Player p) {
		
		// Closing fires onClose, which drops the inventory from menus before the purchase is
		// handled.
		p.closeInventory();
		
		if(freeSlots(p) > 0) {

			ItemMeta meta = item.getItemMeta();
			
			List<String> list = meta.getLore();

			int price = getPrice(Integer.parseInt(list.get(list.size() - 1)));

			int rewards_amount = getAPI().getPoints(p);
			
			// Having exactly the price is enough.
			if(price <= rewards_amount) {
				
				getAPI().removePoints(p , price);
				
				list.remove(list.size() - 1);
				
				list.add("§8" + p.getUniqueId().toString());
				
				meta.setLore(list);
						
				item.setItemMeta(meta);
				
				//Give the player the bought item
				p.getInventory().addItem(item);
				
				p.closeInventory();
				
				getOriginalPlugin().sendMSG(p, getShopConfig().getString("successfully_bought")
						.replaceAll("%item_name%" , meta.getDisplayName())
						.replaceAll("%price%", String.valueOf(price)));
				
			} else {
				
				p.closeInventory();

				getOriginalPlugin().sendMSG(p, getShopConfig().getString("not_enough_points"));
			}
		} else {
			
			p.closeInventory();
			
			getOriginalPlugin().sendMSG(p , getShopConfig().getString("inventory_full"));
		}
	}
	
	/**
	 * Counts empty entries of the contents array and subtracts empty armor and off-hand slots. If
	 * that array holds 36 storage, 4 armor and 1 off-hand entry, a player with 3 free storage
	 * slots, no armor and an empty off hand gets 8 - 5 = 3.
	 */
	private int freeSlots(Player p) {
		
		int anzahl = 0;
		
	    // Empty armor slots and an empty off hand are subtracted below so that they do not count as
	    // room for the bought item.
	    for(ItemStack all : p.getInventory().getContents()) {
	      if(all == null) {
	        anzahl++;
	      }
	    }
	    
	    PlayerInventory invt = p.getInventory();
	    
	    if(invt.getHelmet() == null) {
	    	anzahl--;
	    }
	    if(invt.getChestplate() == null) {
	    	anzahl--;
	    }
	    if(invt.getLeggings() == null) {
	    	anzahl--;
	    }
	    if(invt.getBoots() == null) {
	    	anzahl--;
	    }
	    if(invt.getItemInOffHand().getType() == Material.AIR) {
	    	anzahl--;
	    }
	    
	    return anzahl;
	}
	
	/**
	 * The slot must be below the list size or get throws; a non-numeric entry makes parseInt
	 * throw.
	 */
	private int getPrice(int slot) {
		
		int price = 0;
		
		if(getShopItems().getStringList("prices").get(slot) != null) {
			price = Integer.parseInt(getShopItems().getStringList("prices").get(slot));
		}

		return price;
	}
	
	
	
	/*
	 * Listeners
	 */
	
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		
		// The guards below run in order, so every later access to meta and display name can assume
		// they are non-null.
		if(e.getWhoClicked() instanceof Player) {
			
			Player p = (Player) e.getWhoClicked();
			
			if(e.getCurrentItem() == null) { return; }
			
			if(e.getCurrentItem().getItemMeta() == null) { return; }
			
			if(e.getCurrentItem().getItemMeta().getDisplayName() == null) { return; }
			
			if(e.getView().getTitle() == null) { return; }
			
			if(!menus.contains(e.getView().getTopInventory())) { return; }
			
			//SHOP INV
			if(e.getView().getTitle().contains(ChatColor.translateAlternateColorCodes('&', this.invname))) {
				
				// Every click in the shop is cancelled, so players can never take the displayed
				// items directly.
				e.setCancelled(true);
				
				// Clicks in the player's own inventory below the shop change nothing.
				if(e.getClickedInventory() != e.getInventory()) { return; }
				
				int slot = e.getSlot();
				
				ItemStack current = e.getCurrentItem();

				//CONFIRM
				if(e.getCurrentItem().getType() == this.accept.getType() ||
						(e.getCurrentItem().getItemMeta().getDisplayName().equals(this.accept.getItemMeta().getDisplayName()) && e.getCurrentItem().getItemMeta().getDisplayName() != null) ||
						e.getCurrentItem().getItemMeta().getDisplayName().equals(this.deny.getItemMeta().getDisplayName()) ||
						e.getCurrentItem().getType() == this.deny.getType() ||
						e.getCurrentItem().getItemMeta().getDisplayName().contains(ChatColor.translateAlternateColorCodes('&', getShopConfig().getString("price_tag_item.name")))) {

					if(e.getSlot() == 11) {
						
						if(e.getCurrentItem().getItemMeta().getDisplayName().equals(this.accept.getItemMeta().getDisplayName())) {

							// Slot 13 holds the item carrying the slot lore written when it was
							// chosen.
							this.acceptBuy(e.getClickedInventory().getItem(13) , p);
							
							return;
						}
					}
					
					//CANCEL
					if(e.getSlot() == 15) {
						
						if(e.getCurrentItem().getItemMeta().getDisplayName().equals(this.deny.getItemMeta().getDisplayName())) {
							
							// Rebuilds the grid into the open inventory; the freshly built source
							// is never opened, so it is taken out of menus at once to keep the set
							// from growing.
							Inventory shop = shopInventory();
							
							switchInv(e.getClickedInventory() , shop);
							
							menus.remove(shop);
							
							return;
						}
					}
				} else {
					
					//CHANGE INV
					if(e.getClickedInventory().getItem(11) != null) {
						
						if(!this.accept.getItemMeta().getDisplayName().equals(e.getInventory().getItem(11).getItemMeta().getDisplayName())) {
							
							// Slots priced at 0 or below are not for sale, so the click is
							// ignored.
							if(getPrice(slot) <= 0) {
								return;
							} else {
								
								ItemMeta meta = current.getItemMeta();
								
								List<String> lores = meta.getLore();
								
								if(lores == null) {
									lores = new ArrayList<>();
								}
								
								// Appends the slot as the last lore line, e.g. "7" for slot 7;
								// acceptBuy reads that line to find the price.
								lores.add(slot + "");
								
								meta.setLore(lores);
								
								current.setItemMeta(meta);

								switchInv(e.getClickedInventory() , getAcceptBuyInventory(current , slot));
								
								return;
							}
						} else {
							
							return;
						}
					} else {
						
						//IF USER CLICKS ON ITEM
						if(getPrice(slot) <= 0) {
							return;
						}
						
						ItemMeta meta = current.getItemMeta();
						
						List<String> lores = meta.getLore();
						
						if(lores == null) {
							lores = new ArrayList<>();
						}
						
						lores.add(slot + "");
						
						meta.setLore(lores);
						
						current.setItemMeta(meta);
						
						switchInv(e.getClickedInventory() , getAcceptBuyInventory(current , slot));
						
						return;
						
					}
				}
			}
			
			//ADMIN PRICE MENU
			else if(e.getView().getTitle().equals("§4§oCHANGE PRICES")) {
				
				e.setCancelled(true);
				
				// Without the admin permission the click is already cancelled, and the menu is
				// closed.
				if(p.hasPermission("deluxecombat.admin")) {
					
					int slot = e.getSlot();
					
					ItemStack current = e.getCurrentItem();
					
					// Clicking the price tag does nothing.
					if(current.getType() == Material.getMaterial(getShopConfig().getString("price_tag_item.material_name"))) { return; }
					
					if(current.getItemMeta().getDisplayName().equals("§c-1")) {
						
						// Price and target slot are taken from the tag at 31, so the editor needs
						// no state of its own.
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						// Values floor at 0: price 5 with -10 gives 0, price 25 gives 15.
						if(wanttochange - 1 < 0) {
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , 0);
						} else {
							wanttochange--;
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						}
						
						return;
					}
					
					if(current.getItemMeta().getDisplayName().equals("§c-10")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						if(wanttochange - 10 < 0) {
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , 0);
						} else {
							wanttochange = wanttochange - 10;
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						}
						
						return;
					}
					
					if(current.getItemMeta().getDisplayName().equals("§c-100")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						if(wanttochange - 100 < 0) {
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , 0);
						} else {
							wanttochange = wanttochange - 100;
							adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						}
						
						return;
					}
					
					if(current.getItemMeta().getDisplayName().equals("§a+1")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						// Increases have no upper bound.
						wanttochange++;
						adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						
						return;
					}
					
					if(current.getItemMeta().getDisplayName().equals("§a+10")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						wanttochange = wanttochange + 10;
						adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						
						return;
					}
					
					if(current.getItemMeta().getDisplayName().equals("§a+100")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						wanttochange = wanttochange + 100;
						adminChangePrice(p , wantslot , e.getClickedInventory().getItem(13) , wanttochange);
						
						return;
					}
					
					// Stores the edited price at the tag's slot, e.g. slot 7 from "0" to 30 sets
					// prices[7] to "30", then shows the admin grid again in the same window.
					if(current.getItemMeta().getDisplayName().equals("§cSAVE")) {
						
						int wanttochange = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(0));
						int wantslot = Integer.parseInt(e.getClickedInventory().getItem(31).getItemMeta().getLore().get(1));
						
						String displayname = e.getClickedInventory().getItem(13).getItemMeta().getDisplayName();
						
						List<String> pricelist = getShopItems().getStringList("prices");
						
						String old = pricelist.get(wantslot);
						
						pricelist.set(wantslot , String.valueOf(wanttochange));
						
						getShopItems().set("prices" , pricelist);
						saveShopItems();
						
						getOriginalPlugin().sendMSG(p , "&7You set the price from the item &d" + displayname + " &r&7from &c" + old + " &7to &d" + wanttochange);
						
						Inventory menu = adminMenu();
						
						switchInv(p.getOpenInventory().getTopInventory() , menu);
						
						// The source grid is only copied from, never opened, so it leaves menus at
						// once.
						menus.remove(menu);
						
						return;
					}

					if(current.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&', getShopConfig().getString("price_tag_item.name")))) {
						
						return;
					}
					
					// In the price editor, told apart by its SAVE button, the edited item at 13 changes
					// nothing either.
					if(slot == 13 && e.getInventory().getItem(53) != null && "§cSAVE".equals(e.getInventory().getItem(53).getItemMeta().getDisplayName())) {
						
						return;
					}
					
					// Any other item in the admin grid opens the editor for its slot with the
					// price stored now.
					adminChangePrice(p , slot , current , getPrice(slot));
					
				} else {
					
					p.closeInventory();
				}
			}
			
			else if(e.getView().getTitle().equals("§4§oCHANGE ITEMS")) {
				
				if(!p.hasPermission("deluxecombat.admin")) {
					
					e.setCancelled(true);
					
					p.closeInventory();
				}
			}
		}
	}
	
	/**
	 * In setup mode a Citizens NPC click stores its id; otherwise clicking the stored NPC opens
	 * the shop.
	 */
	@EventHandler
	public void onNPCClick(PlayerInteractEntityEvent e) {
		
		Player p = e.getPlayer();

		
		if(addnpclist.contains(p)) {
			
			Entity target = e.getRightClicked();
			
			if(CitizensAPI.getNPCRegistry().getNPC(target) != null) {
				
				NPC npc = CitizensAPI.getNPCRegistry().getNPC(target);
				
				// Clicking the NPC that is already stored only sends a message, and the player
				// stays in setup mode.
				if(getShopItems().getInt("npc-id") != npc.getId()) {
				
					getShopItems().set("npc-id", npc.getId());
					saveShopItems();
					
					getOriginalPlugin().sendMSG(p, "&7NPC with the ID &d" + npc.getId() + " &r&7is now the shop NPC!");
	
					addnpclist.remove(p);
				} else {
					
					getOriginalPlugin().sendMSG(p, "&cYou already added this NPC!");
				}
			}
			
		} else if(getShopItems().getInt("npc-id") != -1) {
			
			Entity target = e.getRightClicked();
			
			if(CitizensAPI.getNPCRegistry().getNPC(target) != null) {
				
				NPC npc = CitizensAPI.getNPCRegistry().getNPC(target);
				
				if(getShopItems().getInt("npc-id") == npc.getId()) {
					
					// Closes whatever was open first so the new shop window replaces it.
					p.closeInventory();
					p.openInventory(shopInventory());
				}
			}
		}
	}
	
	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		
		if(e.getPlayer() instanceof Player) {
			
			// Each close removes the inventory from menus; only an inventory built by
			// adminChangeItemsMenu and closed by an admin is saved.
			boolean menu = menus.remove(e.getInventory());
			
			if(menu && e.getView().getTitle() != null) {
				
				if(e.getView().getTitle().equals("§4§oCHANGE ITEMS")) {

					Player p = (Player) e.getPlayer();
					
					if(p.hasPermission("deluxecombat.admin")) {
						
						//SAVE INV
						saveItemShopInv(e.getInventory());
						
						getOriginalPlugin().sendMSG(p, "&7Successfully saved &d" + "Shop items" + "&7!");
					}
				}
			}
		}
	}
}
