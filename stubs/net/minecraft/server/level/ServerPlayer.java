/*
 * Stand-in for Minecraft's ServerPlayer: the server's player.
 */
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level, BlockPos position, Inventory inventory) {
        super(level, position, inventory);
    }
}
