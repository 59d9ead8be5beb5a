/*
 * Stand-in for Minecraft's CraftingRecipeBookComponent: the recipe book of crafting menus.
 */
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.world.inventory.RecipeBookMenu;

public class CraftingRecipeBookComponent extends RecipeBookComponent<RecipeBookMenu> {
    public CraftingRecipeBookComponent(RecipeBookMenu menu) {
        super(menu);
    }
}
