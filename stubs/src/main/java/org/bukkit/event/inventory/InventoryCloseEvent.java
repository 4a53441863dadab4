package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** Stand-in for Bukkit's InventoryCloseEvent: a player closed the top inventory of a view. */
public class InventoryCloseEvent {

	private final InventoryView view;

	public InventoryCloseEvent(InventoryView view) {
		this.view = view;
	}

	public Player getPlayer() {
		return view.getPlayer();
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public InventoryView getView() {
		return view;
	}
}
