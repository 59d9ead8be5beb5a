/*
 * Stand-in for Minecraft's Container: a fixed number of item slots.
 */
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** The game's default per-slot limit; the item's own limit applies on top. */
    default int getMaxStackSize() {
        return 99;
    }

    default boolean stillValid(Player player) {
        return true;
    }
}
