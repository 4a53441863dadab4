package org.bukkit.inventory;

import java.util.Arrays;

/** Stand-in for Bukkit's Inventory: a title and slots holding their own copies of the items set. */
public class Inventory {

	private final ItemStack[] contents;
	private final String title;

	public Inventory(int size, String title) {
		this.contents = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return contents.length;
	}

	public String getTitle() {
		return title;
	}

	/** The item in the slot itself, so changes to it stay in the inventory. */
	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item == null ? null : item.clone();
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		for (int i = 0; i < contents.length; i++) {
			setItem(i, items[i]);
		}
	}

	public void clear() {
		Arrays.fill(contents, null);
	}
}
