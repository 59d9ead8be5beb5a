/*
 * Stand-in for Minecraft's player Inventory: 36 slots, 0-8 the hotbar and 9-35 the main
 * inventory.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;

public class Inventory extends SimpleContainer {
    public Inventory() {
        super(36);
    }
}
