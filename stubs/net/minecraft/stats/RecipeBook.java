/*
 * Stand-in for Minecraft's RecipeBook: whether the book is open for each kind of menu.
 */
package net.minecraft.stats;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.inventory.RecipeBookType;

public class RecipeBook {
    private final Set<RecipeBookType> open = EnumSet.noneOf(RecipeBookType.class);

    public boolean isOpen(RecipeBookType type) {
        return open.contains(type);
    }

    public void setOpen(RecipeBookType type, boolean isOpen) {
        if (isOpen) open.add(type);
        else open.remove(type);
    }
}
