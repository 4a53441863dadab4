package org.bukkit;

/** Stand-in for Bukkit's World, known by its name. */
public record World(String name) {
}
