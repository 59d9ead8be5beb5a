/*
 * Stand-in for Minecraft's RecipeBookComponent: the 147 x 166 recipe book beside a menu, shown
 * while the player's book is open for the menu. On screens narrower than 379 pixels it covers the
 * centred menu; on wider ones it sits 86 pixels left of centre and pushes the menu right.
 */
package net.minecraft.client.gui.screens.recipebook;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.world.inventory.RecipeBookMenu;

public abstract class RecipeBookComponent<T extends RecipeBookMenu> implements GuiEventListener, Renderable {
    protected final T menu;
    private Minecraft minecraft;
    private int width;
    private int height;
    private boolean widthTooNarrow;

    protected RecipeBookComponent(T menu) {
        this.menu = menu;
    }

    public void init(int width, int height, Minecraft minecraft, boolean widthTooNarrow) {
        this.width = width;
        this.height = height;
        this.minecraft = minecraft;
        this.widthTooNarrow = widthTooNarrow;
    }

    public boolean isVisible() {
        return minecraft.player != null && minecraft.player.getRecipeBook().isOpen(menu.getRecipeBookType());
    }

    /** The menu's left edge: centred, or pushed right of an open book on a wide screen. */
    public int updateScreenPosition(int width, int imageWidth) {
        return isVisible() && !widthTooNarrow ? 177 + (width - imageWidth - 200) / 2 : (width - imageWidth) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!isVisible()) return;
        int x = (width - 147) / 2 - (widthTooNarrow ? 0 : 86);
        int y = (height - 166) / 2;
        graphics.fill(x, y, x + 147, y + 166, 0xFFB89C6C);
    }
}
