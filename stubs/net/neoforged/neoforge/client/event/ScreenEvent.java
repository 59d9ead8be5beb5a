/*
 * Stand-in for NeoForge's ScreenEvent: Init.Post after a screen's init, whose listeners may add
 * widgets to it, and Render.Pre and Render.Post around each frame.
 */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

/**
 * Render events here carry no mouse position or partial tick, which the game's carry, and there is
 * no Init.Pre or other screen event beyond these three.
 */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public void addListener(GuiEventListener listener) {
            getScreen().addEventWidget(listener);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor graphics;

        protected Render(Screen screen, GuiGraphicsExtractor graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return graphics;
        }

        public static class Pre extends Render {
            public Pre(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen, graphics);
            }
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen, graphics);
            }
        }
    }
}
