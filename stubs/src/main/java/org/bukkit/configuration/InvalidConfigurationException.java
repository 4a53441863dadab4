package org.bukkit.configuration;

/** Stand-in for Bukkit's InvalidConfigurationException: a file that is no valid configuration. */
public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
