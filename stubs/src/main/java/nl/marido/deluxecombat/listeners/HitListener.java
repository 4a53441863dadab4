package nl.marido.deluxecombat.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the combat plug-in's hit listener: who is combat-tagged, and by whom. */
public class HitListener {

	private static final Map<UUID, UUID> combat = new HashMap<>();

	/** Tagged player's UUID to the opponent's UUID. */
	public static Map<UUID, UUID> getCombat() {
		return combat;
	}
}
