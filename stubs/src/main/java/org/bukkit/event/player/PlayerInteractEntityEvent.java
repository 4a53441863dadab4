/*
 * Unlike Bukkit's event, this stub has no hand and cannot be cancelled.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's PlayerInteractEntityEvent: a player right-clicked an entity. */
public class PlayerInteractEntityEvent {

	private final Player player;
	private final Entity rightClicked;

	public PlayerInteractEntityEvent(Player player, Entity rightClicked) {
		this.player = player;
		this.rightClicked = rightClicked;
	}

	public Player getPlayer() {
		return player;
	}

	public Entity getRightClicked() {
		return rightClicked;
	}
}
