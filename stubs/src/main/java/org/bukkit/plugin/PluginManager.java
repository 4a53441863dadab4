package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: loads plug-ins, enables and disables them, and hands events
 * to the EventHandler methods of the listeners of enabled plug-ins.
 */
public class PluginManager {

	private final File pluginsFolder;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public PluginManager(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/** Loads the plug-in in a jar or classes folder through its plugin.yml. */
	public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		URL pluginYml = loader.findResource("plugin.yml");
		if (pluginYml == null) {
			throw new IOException(file + " holds no plugin.yml");
		}
		try (InputStream in = pluginYml.openStream()) {
			return load(new PluginDescriptionFile(in), loader);
		}
	}

	/** Loads a plug-in that is already on the server's class path. */
	public JavaPlugin loadPlugin(PluginDescriptionFile description) throws ReflectiveOperationException {
		return load(description, null);
	}

	private JavaPlugin load(PluginDescriptionFile description, URLClassLoader loader) throws ReflectiveOperationException {
		ClassLoader classes = loader == null ? getClass().getClassLoader() : loader;
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, classes).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(pluginsFolder, description.getName()), loader);
		plugins.put(description.getName(), plugin);
		System.out.println("[Server] Loading " + description.getName() + " v" + description.getVersion());
		plugin.onLoad();
		return plugin;
	}

	/** Enables every loaded plug-in in load order. */
	public void enablePlugins() {
		for (JavaPlugin plugin : new ArrayList<>(plugins.values())) {
			enablePlugin(plugin);
		}
	}

	/** As on a Bukkit server, an error thrown while enabling is printed and the next plug-in is enabled. */
	public void enablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			System.out.println("[Server] Error occurred while enabling " + plugin.getDescription().getName() + ": " + e);
		}
	}

	/** A disabled plug-in is still found. */
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		listeners.values().removeIf(owner -> owner == plugin);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public void callEvent(Object event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to "
								+ listeners.get(listener).getDescription().getName(), e);
					}
				}
			}
		}
	}
}
