/*
 * Stand-in for NeoForge's NeoForge: the game event bus, on which the stand-in Screen's init and
 * render hooks post ScreenEvent.Init.Post, Render.Pre and Render.Post.
 */
package net.neoforged.neoforge.common;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    static {
        Screen.AFTER_INIT_HOOKS.add(screen -> EVENT_BUS.post(new ScreenEvent.Init.Post(screen)));
        Screen.BEFORE_RENDER_HOOKS.add((screen, graphics, mouseX, mouseY, partialTick) ->
                EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics)));
        Screen.AFTER_RENDER_HOOKS.add((screen, graphics, mouseX, mouseY, partialTick) ->
                EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics)));
    }

    private NeoForge() {
    }
}
