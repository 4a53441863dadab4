package nl.marido.deluxecombat.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in for the combat plug-in's API: the combat points of each player. */
public class DeluxeCombatAPI {

	private final Map<UUID, Integer> points = new HashMap<>();

	public int getPoints(Player player) {
		return points.getOrDefault(player.getUniqueId(), 0);
	}

	/** Awards points, as the combat plug-in does for kills. */
	public void addPoints(Player player, int amount) {
		points.put(player.getUniqueId(), getPoints(player) + amount);
	}

	public void removePoints(Player player, int amount) {
		addPoints(player, -amount);
	}
}
