/*
 * Stand-in for Minecraft's Blocks: the blocks the mod and the runs name.
 */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Each block is a bare Block, without the game's block properties such as hardness.
 */
public final class Blocks {
    public static final Block STONE = register("stone");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block CHEST = register("chest");
    public static final Block TRAPPED_CHEST = register("trapped_chest");
    public static final Block SHULKER_BOX = register("shulker_box");

    private Blocks() {
    }

    private static Block register(String path) {
        return BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(path), new Block());
    }
}
