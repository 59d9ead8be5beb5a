/*
 * Stand-in for Minecraft's Player: its inventory and inventory menu, the open menu, where it
 * stands, its active status effects (by name) and its recipe book.
 */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.stats.RecipeBook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory;
    private final Level level;
    private final BlockPos position;
    /**
     * Effects are plain names in this stub, not the game's map from effect to an instance with
     * duration and amplifier.
     */
    private final List<String> activeEffects = new ArrayList<>();
    private final RecipeBook recipeBook = new RecipeBook();

    protected Player(Level level, BlockPos position, Inventory inventory) {
        this.level = level;
        this.position = position;
        this.inventory = inventory;
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public List<String> getActiveEffects() {
        return activeEffects;
    }

    public RecipeBook getRecipeBook() {
        return recipeBook;
    }
}
