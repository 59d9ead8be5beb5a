/*
 * Stand-in for Fabric API's ScreenEvents: AFTER_INIT after every screen's init, and each
 * screen's own beforeExtract event before it draws, both fed by the stand-in Screen's hooks.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<Screen, Event<BeforeExtract>> BEFORE_EXTRACT = new WeakHashMap<>();

    static {
        Screen.AFTER_INIT_HOOKS.add(screen -> AFTER_INIT.listeners()
                .forEach(listener -> listener.afterInit(Minecraft.getInstance(), screen, screen.width, screen.height)));
        Screen.BEFORE_RENDER_HOOKS.add((screen, graphics, mouseX, mouseY, partialTick) -> {
            Event<BeforeExtract> event = BEFORE_EXTRACT.get(screen);
            if (event != null) event.listeners()
                    .forEach(listener -> listener.beforeExtract(screen, graphics, mouseX, mouseY, partialTick));
        });
    }

    private ScreenEvents() {
    }

    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        // A screen keeps its events here for as long as it lives, whereas Fabric API resets a
        // screen's events each time that screen is initialised again.
        return BEFORE_EXTRACT.computeIfAbsent(screen, s -> new Event<>());
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
