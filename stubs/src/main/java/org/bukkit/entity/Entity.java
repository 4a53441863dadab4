package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Stand-in for Bukkit's Entity: an id, a place and a velocity. */
public class Entity {

	private final UUID uniqueId = UUID.randomUUID();
	/**
	 * Never changes here, as this stub has no teleport, unlike Bukkit.
	 */
	private final Location location;
	private Vector velocity = new Vector(0, 0, 0);

	public Entity(Location location) {
		this.location = location;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.world();
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}
}
