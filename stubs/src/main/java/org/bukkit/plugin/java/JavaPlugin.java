package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin. The server's PluginManager sets its description, data folder
 * and class loader; a stand-in plug-in with nothing of its own is a plain JavaPlugin.
 */
public class JavaPlugin {

	private PluginDescriptionFile description;
	private File dataFolder;
	private URLClassLoader loader;
	private boolean enabled;

	public final void init(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** A file from the plug-in's own jar or folder, or null. */
	public InputStream getResource(String name) {
		URL url = loader == null ? null : loader.findResource(name);
		try {
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
