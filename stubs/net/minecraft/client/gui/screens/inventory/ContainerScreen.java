/*
 * Stand-in for Minecraft's ContainerScreen, the chest screen: 18 pixels taller a row of chest
 * slots.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, title);
        imageHeight = 114 + menu.getRowCount() * 18;
    }
}
