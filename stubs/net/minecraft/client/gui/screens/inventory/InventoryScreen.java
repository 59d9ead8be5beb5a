/*
 * Stand-in for Minecraft's InventoryScreen: the player's inventory menu with its crafting recipe
 * book, which places the menu (see RecipeBookComponent) and is drawn over the background.
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.recipebook.CraftingRecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    private final Player player;
    private final CraftingRecipeBookComponent recipeBookComponent;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, Component.literal("Crafting"));
        this.player = player;
        recipeBookComponent = new CraftingRecipeBookComponent(menu);
    }

    @Override
    protected void init() {
        super.init();
        recipeBookComponent.init(width, height, minecraft, width < 379);
        leftPos = recipeBookComponent.updateScreenPosition(width, imageWidth);
        addEventWidget(recipeBookComponent);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        extractEntityInInventoryFollowsMouse(graphics, leftPos + 26, topPos + 8, leftPos + 75, topPos + 78, 30,
                0.0625F, mouseX, mouseY, player);
    }

    /** Draws the player as a plain figure in the box (x1, y1)-(x2, y2). */
    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor graphics, int x1, int y1, int x2,
            int y2, int size, float offset, float mouseX, float mouseY, Player player) {
        graphics.fill(x1, y1, x2, y2, 0xFF000000);
        int centre = (x1 + x2) / 2;
        graphics.fill(centre - size / 8, y1 + 4, centre + size / 8, y2 - 4, 0xFF3C6EA8);
    }
}
