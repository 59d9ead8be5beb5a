/*
 * Stand-in for Minecraft's Screen: its size, font and widgets, mouse input handed to the widgets,
 * and a frame drawn as the loaders' before-render hooks, the background, the widgets, the
 * after-render hooks, then the hovered tooltip. init(width, height) runs init() and then the
 * loaders' after-init hooks. Each loader's stand-in adds its dispatcher to the hook lists.
 *
 * No Mixin runtime runs here, so this class implements the mod's ScreenAccessor as the applied
 * mixin would.
 */
package net.minecraft.client.gui.screens;

import com.ixnevik.fabric.mixin.ScreenAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable, GuiEventListener, ScreenAccessor {
    public static final List<Consumer<Screen>> AFTER_INIT_HOOKS = new CopyOnWriteArrayList<>();
    public static final List<RenderHook> BEFORE_RENDER_HOOKS = new CopyOnWriteArrayList<>();
    public static final List<RenderHook> AFTER_RENDER_HOOKS = new CopyOnWriteArrayList<>();

    public int width;
    public int height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Clears and rebuilds the widgets on every call, unlike Minecraft, which runs init only the
     * first time and repositions the widgets after that.
     */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        minecraft = Minecraft.getInstance();
        font = minecraft.font;
        clearWidgets();
        init();
        AFTER_INIT_HOOKS.forEach(hook -> hook.accept(this));
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    private void clearWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    protected <T extends GuiEventListener & Renderable & NarratableEntry> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** Adds a widget that a loader's init event hands in. */
    public void addEventWidget(GuiEventListener listener) {
        children.add(listener);
        if (listener instanceof Renderable renderable) renderables.add(renderable);
    }

    @Override
    public <T extends GuiEventListener & Renderable & NarratableEntry> T ixnevik$addRenderableWidget(T widget) {
        return addRenderableWidget(widget);
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                focused = child;
                return true;
            }
        }
        return false;
    }

    /**
     * Clears focus on release, unlike Minecraft, which keeps the clicked child focused and only
     * ends the drag.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        GuiEventListener target = focused;
        focused = null;
        return target != null && target.mouseReleased(event);
    }

    /**
     * Needs no dragging flag or left button here, unlike Minecraft, which also requires both
     * before passing the drag to the focused child.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && focused.mouseDragged(event, dragX, dragY);
    }

    /**
     * Offers the scroll to each child in turn, unlike Minecraft, which offers it only to the child
     * under the mouse.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children))
            if (child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        BEFORE_RENDER_HOOKS.forEach(hook -> hook.run(this, graphics, mouseX, mouseY, partialTick));
        extractBackground(graphics, mouseX, mouseY, partialTick);
        for (Renderable renderable : List.copyOf(renderables))
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        AFTER_RENDER_HOOKS.forEach(hook -> hook.run(this, graphics, mouseX, mouseY, partialTick));
        graphics.flushTooltip();
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractMenuBackground(graphics);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
        graphics.fill(0, 0, width, height, 0xFF303038);
    }

    public interface RenderHook {
        void run(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
    }
}
