/*
 * Stand-in for Minecraft's BlockItem: an item that places a block.
 */
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, int maxStackSize) {
        super(maxStackSize, Map.of());
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
