/*
 * Stand-in for Minecraft's InventoryMenu (id 0): 46 slots, the crafting result, 4 crafting, 4
 * armour, 27 main, 9 hotbar and the offhand, at the game's pixel positions.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends RecipeBookMenu {
    public InventoryMenu(Inventory inventory) {
        super(0);
        SimpleContainer crafting = new SimpleContainer(5);
        SimpleContainer equipment = new SimpleContainer(5);
        addSlot(new Slot(crafting, 4, 154, 28));
        for (int i = 0; i < 4; i++)
            addSlot(new Slot(crafting, i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        // Unlike the game's, these armour slots take any item and belong to a container apart from
        // the player inventory.
        for (int i = 0; i < 4; i++)
            addSlot(new Slot(equipment, i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(equipment, 4, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }
}
