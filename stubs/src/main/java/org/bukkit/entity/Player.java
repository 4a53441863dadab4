package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's Player: a name, operator status for permissions, a 41-slot inventory, the
 * messages it receives (kept and printed) and the inventory view it has open.
 */
public class Player extends Entity {

	private final String name;
	private boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<String> messages = new ArrayList<>();
	private final InventoryView crafting = new InventoryView(this, new Inventory(5, "Crafting"));
	private InventoryView openView = crafting;

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** Operators have every permission, others none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public List<String> getMessages() {
		return messages;
	}

	/** The open view; while nothing is open, the player's own crafting view. */
	public InventoryView getOpenInventory() {
		return openView;
	}

	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		return openView = new InventoryView(this, inventory);
	}

	/** Closing an open inventory fires InventoryCloseEvent for it. */
	public void closeInventory() {
		if (openView != crafting) {
			InventoryView closed = openView;
			openView = crafting;
			Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
		}
	}
}
