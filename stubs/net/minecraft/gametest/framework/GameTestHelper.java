/*
 * Stand-in for Minecraft's GameTestHelper: a game test's own level, blocks set in it, a mock
 * server player, and the verdict (succeed, or fail with a reason).
 */
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

public class GameTestHelper {
    private final Level level = new Level();
    private boolean succeeded;

    /** A player standing at (0, 64, 0) with an empty inventory. */
    public ServerPlayer makeMockServerPlayer() {
        return new ServerPlayer(level, new BlockPos(0, 64, 0), new Inventory());
    }

    /** Places a chest, trapped chest or shulker box with its block entity. */
    public void setBlock(BlockPos pos, Block block) {
        if (block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST)
            level.setBlockEntity(new ChestBlockEntity(pos, block.defaultBlockState()));
        else if (block == Blocks.SHULKER_BOX)
            level.setBlockEntity(new ShulkerBoxBlockEntity(pos, block.defaultBlockState()));
        else
            throw new IllegalArgumentException("No block entity for " + block);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        return (T) level.getBlockEntity(pos);
    }

    public void succeed() {
        succeeded = true;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }
}
