package net.citizensnpcs.api.npc;

/** Stand-in for a Citizens NPC, known by its id. */
public record NPC(int id) {

	public int getId() {
		return id;
	}
}
