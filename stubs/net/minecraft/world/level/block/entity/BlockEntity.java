/*
 * Stand-in for Minecraft's BlockEntity: the data of one block at a position.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.immutable();
        this.state = state;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public BlockState getBlockState() {
        return state;
    }
}
