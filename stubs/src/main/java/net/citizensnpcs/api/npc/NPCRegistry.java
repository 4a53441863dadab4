package net.citizensnpcs.api.npc;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;

/** Stand-in for Citizens' NPC registry: which entities are NPCs, numbered from 0. */
public class NPCRegistry {

	private final Map<UUID, NPC> npcs = new HashMap<>();

	/** Makes the entity an NPC with the next id. */
	public NPC createNPC(Entity entity) {
		NPC npc = new NPC(npcs.size());
		npcs.put(entity.getUniqueId(), npc);
		return npc;
	}

	/** The NPC the entity is, or null. */
	public NPC getNPC(Entity entity) {
		return npcs.get(entity.getUniqueId());
	}
}
