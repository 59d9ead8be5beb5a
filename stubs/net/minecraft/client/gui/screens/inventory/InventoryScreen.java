/*
 * Stand-in for Minecraft's InventoryScreen: the player's inventory menu. With the recipe book
 * open, the 147 x 166 book sits left of the inventory and on screens 379 pixels wide or more
 * pushes it right so that it starts at width / 2 - 11; on narrower screens the book covers it.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final Player player;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, Component.literal("Crafting"));
        this.player = player;
    }

    private boolean recipeBookOpen() {
        return player.getRecipeBook().isOpen(menu.getRecipeBookType());
    }

    @Override
    protected void init() {
        super.init();
        if (recipeBookOpen() && width >= 379) leftPos = width / 2 - 11;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        extractEntityInInventoryFollowsMouse(graphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30,
                0.0625F, mouseX, mouseY, player);
        if (recipeBookOpen()) {
            int bookX = (width - 147) / 2 - (width >= 379 ? 86 : 0);
            int bookY = (height - 166) / 2;
            graphics.fill(bookX, bookY, bookX + 147, bookY + 166, 0xFFB89C6C);
        }
    }

    /** Draws the player as a plain figure in the box (x1, y1)-(x2, y2). */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2,
            int y2, int size, float offset, float mouseX, float mouseY, Player player) {
        graphics.fill(x1, y1, x2, y2, 0xFF000000);
        int centre = (x1 + x2) / 2;
        graphics.fill(centre - size / 8, y1 + 4, centre + size / 8, y2 - 4, 0xFF3C6EA8);
    }
}
