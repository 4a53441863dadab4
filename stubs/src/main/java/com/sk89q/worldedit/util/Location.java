package com.sk89q.worldedit.util;

import com.sk89q.worldedit.math.BlockVector3;

import org.bukkit.World;

/** Stand-in for WorldEdit's Location: a block position in a world. */
public record Location(World world, BlockVector3 position) {
}
