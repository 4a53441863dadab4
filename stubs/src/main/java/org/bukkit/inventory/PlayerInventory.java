package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for Bukkit's PlayerInventory: 36 storage slots, boots to helmet in 36 to 39, off hand in 40. */
public class PlayerInventory extends Inventory {

	public PlayerInventory() {
		super(41, "Player");
	}

	/** Puts each item into the first empty storage slot; an item with no room is dropped. */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			for (int i = 0; i < 36; i++) {
				if (getItem(i) == null) {
					setItem(i, item);
					break;
				}
			}
		}
	}

	public ItemStack getBoots() {
		return getItem(36);
	}

	public ItemStack getLeggings() {
		return getItem(37);
	}

	public ItemStack getChestplate() {
		return getItem(38);
	}

	public ItemStack getHelmet() {
		return getItem(39);
	}

	/** As in Bukkit, an empty off hand gives an AIR item, not null. */
	public ItemStack getItemInOffHand() {
		return getItem(40) == null ? new ItemStack(Material.AIR, 0) : getItem(40);
	}
}
