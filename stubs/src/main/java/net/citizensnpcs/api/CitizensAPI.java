package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

/** Stand-in for the Citizens plug-in's API: the registry of NPCs. */
public final class CitizensAPI {

	private static final NPCRegistry registry = new NPCRegistry();

	public static NPCRegistry getNPCRegistry() {
		return registry;
	}
}
