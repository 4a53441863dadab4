package org.bukkit.craftbukkit;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/**
 * Start of the stand-in server: loads the stand-in plug-ins, then the plug-in jars or folders
 * given as arguments, then enables them all. Plug-ins keep their data under ./plugins.
 */
public final class Main {

	/** The stand-in plug-ins, loaded before the plug-ins given. */
	private static final PluginDescriptionFile[] STAND_INS = {
			new PluginDescriptionFile("DeluxeCombat", "1.20.0", "nl.marido.deluxecombat.DeluxeCombat"),
			new PluginDescriptionFile("Citizens", "2.0.35", "org.bukkit.plugin.java.JavaPlugin"),
			new PluginDescriptionFile("WorldGuard", "7.0.9", "com.sk89q.worldguard.bukkit.WorldGuardPlugin"),
			new PluginDescriptionFile("WorldGuardExtraFlags", "4.2.2", "org.bukkit.plugin.java.JavaPlugin"),
			new PluginDescriptionFile("WGRegionEvents", "1.3", "org.bukkit.plugin.java.JavaPlugin"),
	};

	public static void main(String[] args) throws Exception {
		PluginManager server = Bukkit.start(new File("plugins"));
		for (PluginDescriptionFile standIn : STAND_INS) {
			server.loadPlugin(standIn);
		}
		for (String plugin : args) {
			server.loadPlugin(new File(plugin));
		}
		server.enablePlugins();
	}
}
