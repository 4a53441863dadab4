package nl.marido.deluxecombat;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for the combat plug-in's item builder. */
public class ItemUtils {

	/** One item with the name and, unless null, the lore split at '=' into lines; colour codes translated. */
	public ItemStack buildItem(String name, Material material, String lore) {
		ItemStack item = new ItemStack(material, 1);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		if (lore != null) {
			List<String> lines = new ArrayList<>();
			for (String line : lore.split("=")) {
				lines.add(ChatColor.translateAlternateColorCodes('&', line));
			}
			meta.setLore(lines);
		}
		item.setItemMeta(meta);
		return item;
	}
}
