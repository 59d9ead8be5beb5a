/*
 * Mixin invoker interface: casting a Screen to it calls the screen's protected
 * addRenderableWidget, which registers a widget for rendering, input and narration and returns it.
 */
package com.ixnevik.fabric.mixin;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenAccessor {
    @Invoker("addRenderableWidget")
    <T extends GuiEventListener & Renderable & NarratableEntry> T ixnevik$addRenderableWidget(T widget);
}
