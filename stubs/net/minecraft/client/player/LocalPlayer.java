/*
 * Stand-in for Minecraft's LocalPlayer: the client's player.
 */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, BlockPos position, Inventory inventory) {
        super(level, position, inventory);
    }
}
