/*
 * Stand-in for Minecraft's AbstractWidget: a rectangle with a message and tooltip that draws
 * itself while visible and takes left clicks inside it while also active.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable, NarratableEntry {
    public boolean visible = true;
    public boolean active = true;
    protected int width;
    protected int height;
    protected boolean isHovered;
    private int x;
    private int y;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Returns only the hover flag, unlike Minecraft, which also counts keyboard focus.
     */
    public boolean isHoveredOrFocused() {
        return isHovered;
    }

    /**
     * Ignores active, unlike Minecraft, whose check also needs the widget to be active.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = isMouseOver(mouseX, mouseY);
        extractContents(graphics, mouseX, mouseY, partialTick);
        if (isHovered && tooltip != null)
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font, tooltip.message(), mouseX, mouseY);
    }

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Plays no click sound, unlike Minecraft, which plays one before calling onClick.
        if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (event.button() != 0) return false;
        onDrag(event, dragX, dragY);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
    }
}
