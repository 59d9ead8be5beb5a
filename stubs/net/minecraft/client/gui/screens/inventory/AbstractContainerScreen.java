/*
 * Stand-in for Minecraft's AbstractContainerScreen: a menu's screen, its image of imageWidth x
 * imageHeight centred at (leftPos, topPos), drawn as a grey panel with the title and each slot's
 * item.
 *
 * No Mixin runtime runs here, so this class implements the mod's AbstractContainerScreenAccessor
 * interfaces (Fabric's and NeoForge's) as the applied mixins would.
 */
package net.minecraft.client.gui.screens.inventory;

import com.ixnevik.fabric.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
        implements AbstractContainerScreenAccessor, com.ixnevik.neoforge.mixin.AbstractContainerScreenAccessor {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        for (Slot slot : menu.slots) {
            int x = leftPos + slot.x;
            int y = topPos + slot.y;
            graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
            graphics.item(slot.getItem(), x, y);
            graphics.itemDecorations(font, slot.getItem(), x, y);
        }
    }

    /** Forge's own getters of the image's place and size. */
    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public int getXSize() {
        return imageWidth;
    }

    public int getYSize() {
        return imageHeight;
    }

    @Override
    public int ixnevik$getLeftPos() {
        return leftPos;
    }

    @Override
    public int ixnevik$getTopPos() {
        return topPos;
    }

    @Override
    public int ixnevik$getImageWidth() {
        return imageWidth;
    }

    @Override
    public int ixnevik$getImageHeight() {
        return imageHeight;
    }
}
