/*
 * Stand-in for Minecraft's ChestMenu: the chest's slots row by row, then 27 main and 9 hotbar
 * slots, at the game's pixel positions.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(int containerId, Inventory inventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.rows = rows;
        // Unlike the game's ChestMenu, nothing checks that the container has rows × 9 slots, and
        // the container is not told it was opened.
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++)
                addSlot(new Slot(container, row * 9 + column, 8 + column * 18, 18 + row * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return rows;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
