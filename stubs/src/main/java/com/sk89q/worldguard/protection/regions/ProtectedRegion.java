/*
 * An inclusive cuboid; contains() needs non-null bounds, so it fails for __global__.
 */
package com.sk89q.worldguard.protection.regions;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;

/** Stand-in for WorldGuard's ProtectedRegion: a cuboid with priority, flags, members and owners. */
public class ProtectedRegion {

	private final String id;
	private final BlockVector3 min;
	private final BlockVector3 max;
	private int priority;
	private final Map<Flag<?>, Object> flags = new LinkedHashMap<>();
	private final Set<UUID> members = new HashSet<>();
	private final Set<UUID> owners = new HashSet<>();

	/** The region "__global__" has no bounds. */
	public ProtectedRegion(String id, BlockVector3 min, BlockVector3 max) {
		this.id = id;
		this.min = min;
		this.max = max;
	}

	public String getId() {
		return id;
	}

	public BlockVector3 getMinimumPoint() {
		return min;
	}

	public boolean contains(BlockVector3 p) {
		return p.x() >= min.x() && p.x() <= max.x() && p.y() >= min.y() && p.y() <= max.y() && p.z() >= min.z() && p.z() <= max.z();
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Map<Flag<?>, Object> getFlags() {
		return flags;
	}

	@SuppressWarnings("unchecked")
	public <V> V getFlag(Flag<V> flag) {
		return (V) flags.get(flag);
	}

	public <V> void setFlag(Flag<V> flag, V value) {
		flags.put(flag, value);
	}

	public Set<UUID> getMembers() {
		return members;
	}

	public Set<UUID> getOwners() {
		return owners;
	}

	/**
	 * Only members count here, unlike WorldGuard, where isMember is also true for owners.
	 */
	public boolean isMember(LocalPlayer player) {
		return members.contains(player.getUniqueId());
	}

	public boolean isOwner(LocalPlayer player) {
		return owners.contains(player.getUniqueId());
	}
}
