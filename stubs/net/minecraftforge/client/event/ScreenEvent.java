/*
 * Stand-in for Forge's ScreenEvent, posted on the game's bus group from the stand-in Screen's
 * hooks: Init.Post after a screen's init, whose listeners may add widgets to it, and Render.Pre
 * before each frame.
 */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Posting starts only once this class is initialized, while the game posts for every screen;
 * Render events drop the mouse position and partial tick the game's carry.
 */
public abstract class ScreenEvent {
    static {
        Screen.AFTER_INIT_HOOKS.add(screen -> Init.Post.BUS.post(new Init.Post(screen)));
        Screen.BEFORE_RENDER_HOOKS.add((screen, graphics, mouseX, mouseY, partialTick) ->
                Render.Pre.BUS.post(new Render.Pre(screen, graphics)));
    }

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

        public static final class Post extends Init {
            public static final EventBus<Post> BUS = BusGroup.DEFAULT.bus(Post.class);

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

        public static final class Pre extends Render {
            public static final EventBus<Pre> BUS = BusGroup.DEFAULT.bus(Pre.class);

            public Pre(Screen screen, GuiGraphicsExtractor graphics) {
                super(screen, graphics);
            }
        }
    }
}
