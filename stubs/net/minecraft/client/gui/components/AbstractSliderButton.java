/*
 * Stand-in for Minecraft's AbstractSliderButton: a value from 0 to 1 taken from where the slider
 * is clicked or dragged; each change runs applyValue, then updateMessage.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
    }

    /** The 8-pixel handle travels from x + 4 to x + width - 4. */
    private void setValueFromMouse(double mouseX) {
        double next = Math.max(0, Math.min(1, (mouseX - (getX() + 4)) / (width - 8)));
        if (next != value) {
            value = next;
            applyValue();
        }
        updateMessage();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Flat fills stand in for the textured track and handle sprites that Minecraft draws.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF202020);
        int handle = getX() + (int) (value * (width - 8));
        graphics.fill(handle, getY(), handle + 8, getY() + height, 0xFFA0A0A0);
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2,
                getY() + (height - 8) / 2, -1);
    }
}
