/*
 * Stand-in for Minecraft's ShulkerBoxMenu: 27 box slots, which refuse shulker boxes, then 27
 * main and 9 hotbar slots.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class ShulkerBoxMenu extends AbstractContainerMenu {
    private final Container container;

    public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        this.container = container;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(container, row * 9 + column, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // Only Blocks.SHULKER_BOX is refused here, while the game refuses every
                        // item that cannot go inside container items, dyed shulker boxes included.
                        return !(stack.getItem() instanceof BlockItem block && block.getBlock() == Blocks.SHULKER_BOX);
                    }
                });
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
