/*
 * Stand-in for Minecraft's Level: block entities by position, and which 16x16 chunks are loaded
 * (a chunk loads when a block entity is placed in it).
 */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();

    public BlockEntity getBlockEntity(BlockPos pos) {
        return hasChunkAt(pos) ? blockEntities.get(pos) : null;
    }

    public void setBlockEntity(BlockEntity entity) {
        blockEntities.put(entity.getBlockPos(), entity);
        loadedChunks.add(chunk(entity.getBlockPos()));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return loadedChunks.contains(chunk(pos));
    }

    private static long chunk(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) ^ (pos.getZ() >> 4 & 0xFFFFFFFFL);
    }
}
