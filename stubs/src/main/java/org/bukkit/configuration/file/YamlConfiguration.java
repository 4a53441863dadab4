package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** Stand-in for Bukkit's YamlConfiguration on SnakeYAML; item stacks are kept as plain maps in the file. */
public class YamlConfiguration extends ConfigurationSection {

	public YamlConfiguration() {
		super(new LinkedHashMap<>());
	}

	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException, InvalidConfigurationException {
		Object data;
		try {
			data = new Yaml().load(Files.readString(file.toPath()));
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e.getMessage());
		}
		if (data != null && !(data instanceof Map)) {
			throw new InvalidConfigurationException(file + " does not hold a map");
		}
		map.clear();
		if (data != null) {
			map.putAll((Map<String, Object>) convert(data, false));
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(convert(map, true)));
	}

	/** Copies the tree with string keys, item stacks turned into maps when saving and back when loading. */
	private static Object convert(Object value, boolean saving) {
		if (saving && value instanceof ItemStack item) {
			return item.serialize();
		}
		if (value instanceof Map<?, ?> values) {
			// Any map with a "==" key is read as an item stack here, whatever class it names,
			// whereas Bukkit looks the name up among its registered serializable classes.
			if (!saving && values.containsKey("==")) {
				return ItemStack.deserialize(values);
			}
			Map<String, Object> copy = new LinkedHashMap<>();
			values.forEach((key, child) -> copy.put(String.valueOf(key), convert(child, saving)));
			return copy;
		}
		return value;
	}
}
