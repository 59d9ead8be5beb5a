/*
 * Stand-in for Minecraft's RecipeBookType: the kinds of recipe book.
 */
package net.minecraft.world.inventory;

public enum RecipeBookType {
    CRAFTING
}
