/*
 * Shows a settings screen that previews the parent container or player-inventory GUI inside a
 * scrollable viewport and lets the user resize the sort-button group, drag it, and toggle
 * protected inventory slots. All edits stay in draft fields indexed by layout (0 chests, 1
 * inventory) until Save writes them through ClientPreferences. Each frame, panel calls
 * updateViewport to fix the game-coordinate scene rectangle, then draws the interface, recipe book
 * and button group through mapX/mapY or an equivalent pose transform. Mouse handlers run the same
 * mapping in reverse and store the group position as fractions of free screen space.
 * updateViewport must run before any bounds or mapping call, because those read sceneX/sceneY.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.inventory.ProtectedSlots;
import com.ixnevik.common.layout.AdaptiveButtonLayout;
import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.common.layout.SettingsPreview;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.gui.screens.recipebook.CraftingRecipeBookComponent;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

final class InterfaceSettingsScreen extends Screen {
    private static final Identifier CHEST_PREVIEW =
            Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final Identifier INVENTORY_PREVIEW =
            Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private final Screen parent;
    private RecipeBookComponent<?> recipeBookPreview;
    private ClientPreferences.Layout tab;
    /**
     * px/py hold the group's position as fractions of free screen width and height, and a negative
     * value means the default placement, which is what reset writes.
     */
    private double[] scale = new double[2]; // 0 chest, 1 inventory
    private double[] px = new double[2];
    private double[] py = new double[2];
    /**
     * Bit i marks storage slot i of the 27-slot grid, which shows player inventory index i + 9 in
     * drawInventory.
     */
    private int protectedSlotsDraft;
    /**
     * Set as a side effect of rawGroupBounds, so readers must call groupBounds first in the same
     * pass.
     */
    private boolean previewControlsHidden;
    private boolean dragging;
    /**
     * The viewport is cached per tab; clearing this flag or switching tabs forces updateViewport
     * to recompute it.
     */
    private boolean viewportInitialized;
    private ClientPreferences.Layout viewportLayout;
    private double dragGrabX;
    private double dragGrabY;
    /**
     * Preview rectangle in screen pixels, derived from the panel in init.
     */
    private int left, top, pw, ph, previewX, previewY, previewW, previewH;
    /**
     * view* is the on-screen area that shows the scene, below the 18-pixel header, and scene* is
     * the game-coordinate rectangle drawn into it.
     */
    private int viewX, viewY, viewW, viewH;
    private int sceneX, sceneY, sceneW, sceneH;
    /**
     * updateViewport always sets this to 1, so mapping is a pure translation, though the code
     * still multiplies and rounds through it.
     */
    private double viewScale;
    private int previewScrollY;
    private int previewScrollX;

    /**
     * Preferences are loaded before readDraft copies them. A chest or shulker parent opens the
     * chests tab and any other parent opens the inventory tab.
     */
    InterfaceSettingsScreen(Screen parent) {
        super(Component.translatable("gui.ixnevik.settings.title"));
        this.parent = parent;
        ClientPreferences.load();
        tab = parent instanceof ContainerScreen || parent instanceof ShulkerBoxScreen
                ? ClientPreferences.Layout.CHESTS
                : ClientPreferences.Layout.INVENTORY;
        readDraft();
        protectedSlotsDraft = ClientPreferences.protectedSlots();
    }

    private int idx() {
        return tab == ClientPreferences.Layout.CHESTS ? 0 : 1;
    }

    private Component tr(String key, Object... args) {
        return ClientTranslations.component(key, args);
    }

    /**
     * Copies the stored scale and position of both layouts, so switching tabs never loses the
     * other tab's edits.
     */
    private void readDraft() {
        for (ClientPreferences.Layout l : ClientPreferences.Layout.values()) {
            int i = l == ClientPreferences.Layout.CHESTS ? 0 : 1;
            scale[i] = ClientPreferences.scale(l);
            ClientPreferences.Position p = ClientPreferences.position(l);
            px[i] = p.x();
            py[i] = p.y();
        }
    }

    protected void init() {
        // If the stored inventory position is migrated for the current height, only the inventory
        // y draft is refreshed from it.
        if (ClientPreferences.migrateInventoryPosition(height))
            py[1] = ClientPreferences.position(ClientPreferences.Layout.INVENTORY).y();
        // The parent is re-laid out at this screen's size because rawInterfaceBounds and
        // SortButtons read the parent's geometry.
        if (parent.width != width || parent.height != height) parent.init(width, height);
        viewportInitialized = false;
        recipeBookPreview = null;
        // The parent's own recipe book is reused so the preview matches its open state; otherwise
        // a standalone crafting book is built when a player exists.
        if (parent instanceof InventoryScreen inventory) {
            for (GuiEventListener child : inventory.children()) {
                if (child instanceof RecipeBookComponent<?> book) {
                    recipeBookPreview = book;
                    break;
                }
            }
        }
        if (recipeBookPreview == null && Minecraft.getInstance().player != null) {
            var book = new CraftingRecipeBookComponent(
                    Minecraft.getInstance().player.inventoryMenu);
            book.init(width, height, Minecraft.getInstance(), width < 379);
            recipeBookPreview = book;
        }
        // The panel is inset 6 pixels on every side. With width 400, pw is 388 and each tab button
        // is (388 - 24) / 2 = 182 wide.
        pw = width - 12;
        ph = height - 12;
        left = (width - pw) / 2;
        top = (height - ph) / 2;
        int pad = 8;
        int half = (pw - pad * 3) / 2;
        int ty = top + 24;

        // Switching tabs rebuilds all widgets so the slider is recreated with the new tab's scale.
        addRenderableWidget(Button.builder(tr("settings.tab.chests"), b -> {
            tab = ClientPreferences.Layout.CHESTS;
            rebuildWidgets();
        }).bounds(left + pad, ty, half, 18).build());
        addRenderableWidget(Button.builder(tr("settings.tab.inventory"), b -> {
            tab = ClientPreferences.Layout.INVENTORY;
            rebuildWidgets();
        }).bounds(left + pad * 2 + half, ty, half, 18).build());

        previewX = left + pad;
        previewY = top + 48;
        previewW = pw - pad * 2;
        // At least 82 pixels tall; the 134 subtracted leaves room for tabs, slider, buttons and
        // hint text.
        previewH = Math.max(82, ph - 134);
        int controlY = previewY + previewH + 7;
        int inner = pw - pad * 2;
        // Slider value 0..1 maps to scale 0.75..2.0 through 0.75 + value * 1.25; the initial value
        // is the inverse, so scale 1 starts at 0.2 and value 1 gives 2.0.
        addRenderableWidget(new AbstractSliderButton(left + pad, controlY, inner,
                16, tr("settings.size", (int) Math.round(
                scale[idx()] * 100)), (scale[idx()] - 0.75) / 1.25) {
            protected void updateMessage() {
                setMessage(tr("settings.size", (int) Math.round(
                        scale[idx()] * 100)));
            }

            protected void applyValue() {
                scale[idx()] = 0.75 + value * 1.25;
            }
        });
        int buttonY = controlY + 19;
        int gap = 3;
        int bw = (inner - gap) / 2;
        // Reset clears protected slots only on the inventory tab, restores scale 1 and the default
        // position, then rebuilds so the slider shows 100.
        addRenderableWidget(Button.builder(tr("settings.reset"), b -> {
            if (tab == ClientPreferences.Layout.INVENTORY) protectedSlotsDraft = 0;
            scale[idx()] = 1;
            px[idx()] = py[idx()] = -1;
            rebuildWidgets();
        }).bounds(left + pad, buttonY, bw, 18).build());
        addRenderableWidget(Button.builder(tr("settings.save"),
                        b -> saveAndClose())
                .bounds(left + pad + bw + gap, buttonY, bw, 18).build());
    }

    public Component getTitle() {
        return tr("settings.title");
    }

    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        extractMenuBackground(g);
        panel(g, mx, my, pt);
    }

    /**
     * Draws the frame, title and preview box, then computes the viewport before the scissored
     * drawing, because every draw call below depends on sceneX/sceneY.
     */
    private void panel(GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        g.fill(left, top, left + pw, top + ph, 0xFF37332C);
        g.fill(left, top, left + pw, top + 1, 0xFFD0C5AF);
        g.fill(left, top, left + 1, top + ph, 0xFFD0C5AF);
        g.fill(left + pw - 1, top + 1, left + pw, top + ph, 0xFF171512);
        g.fill(left + 1, top + ph - 1, left + pw - 1, top + ph, 0xFF171512);
        g.centeredText(font, getTitle(), width / 2, top + 7, -1);
        g.fill(previewX, previewY, previewX + previewW, previewY + previewH, 0xFF28241E);
        g.fill(previewX + 1, previewY + 1, previewX + previewW - 1,
                previewY + previewH - 1, 0xFF4B453A);
        g.text(font, tr(tab == ClientPreferences.Layout.CHESTS
                ? "settings.preview.chests" : "settings.preview.inventory"), previewX + 5,
                previewY + 4, 0xFFE5D9C3);
        updateViewport();
        // The clip starts 17 pixels below the preview top so the header label stays outside the
        // scene.
        g.enableScissor(previewX + 1, previewY + 17, previewX + previewW - 1, previewY + previewH - 1);
        if (tab == ClientPreferences.Layout.CHESTS) drawChest(g);
        else {
            drawInventory(g, mx, my);
            drawRecipeBook(g, mx, my, partialTick);
        }
        // The group is drawn after the interface and recipe book so it appears on top of them.
        drawGroup(g);
        g.disableScissor();
        Component hint = tr(tab == ClientPreferences.Layout.INVENTORY
                ? "settings.protected.hint" : "settings.drag_hint");
        List<FormattedCharSequence> hintLines = font.split(hint, pw - 16);
        // Hint lines are bottom-aligned: with two lines the first sits at top + ph - 27 and the
        // last at top + ph - 17.
        for (int i = 0; i < hintLines.size(); i++)
            g.text(font, hintLines.get(i), left + 8, top + ph - 7 - (
                    hintLines.size() - i) * 10, 0xFFE5D9C3);
    }

    /**
     * Skipped while dragging so the scene does not shift under the cursor. The scene is the union
     * of interface, group and recipe book, padded by 8.
     */
    private void updateViewport() {
        if (dragging) return;
        if (viewportInitialized && viewportLayout == tab) return;
        int[] gui = rawInterfaceBounds();
        int[] group = rawGroupBounds();
        int margin = 8;
        ButtonPlacement.Rect scene = SettingsPreview.sceneBounds(
                new ButtonPlacement.Rect(gui[0], gui[1], gui[2], gui[3]),
                new ButtonPlacement.Rect(group[0], group[1], group[2], group[3]),
                recipeBookBounds());
        int minX = scene.x() - margin;
        int minY = scene.y() - margin;
        int maxX = scene.right() + margin;
        int maxY = scene.bottom() + margin;

        // usableH excludes the 18-pixel header, matching viewY = previewY + 18.
        double usableH = Math.max(1, previewH - 18.0);
        int neededW = Math.max(1, maxX - minX);
        int neededH = Math.max(1, maxY - minY);
        viewScale = 1;
        // The scene is never smaller than the view, so scrolling is only possible when the content
        // overflows.
        sceneW = Math.max(neededW, previewW - 8);
        sceneH = Math.max(neededH, (int) usableH);
        int maxScrollX = Math.max(0, sceneW - (previewW - 8));
        // Scroll is shifted by half the overflow before clampScroll and shifted back afterwards,
        // so a scroll of zero leaves the content centered.
        previewScrollX = SettingsPreview.clampScroll(previewScrollX + maxScrollX / 2,
                sceneW, previewW - 8) - maxScrollX / 2;
        // Centers the scene's midpoint in the view and then adds the scroll; with minX 0, maxX 500
        // and a view 380 wide, sceneX is round(120 / 2.0) = 60.
        sceneX = (int) Math.round((minX + maxX - (previewW - 8)) / 2.0) + previewScrollX;
        int maxScroll = Math.max(0, sceneH - (int) usableH);
        previewScrollY = SettingsPreview.clampScroll(previewScrollY + maxScroll / 2,
                sceneH, (int) usableH) - maxScroll / 2;
        sceneY = (int) Math.round((minY + maxY - usableH) / 2.0) + previewScrollY;
        viewW = previewW - 8;
        viewH = (int) usableH;
        viewX = previewX + 4;
        viewY = previewY + 18;
        viewportInitialized = true;
        viewportLayout = tab;
    }

    /**
     * Converts a game x coordinate into a screen x inside the preview; drawScaledText and
     * drawRecipeBook apply the same mapping through the pose stack.
     */
    private int mapX(int x) {
        return viewX + (int) Math.round((x - sceneX) * viewScale);
    }

    private int mapY(int y) {
        return viewY + (int) Math.round((y - sceneY) * viewScale);
    }

    /**
     * Returns {x, y, width, height, 0, rows, x, y, height} in game coordinates; entries 6 to 8
     * stay raw after interfaceBounds maps entries 0 to 3. The default is a centered 176-wide GUI,
     * 222 tall for chests and 166 for the inventory.
     */
    private int[] rawInterfaceBounds() {
        boolean chest = tab == ClientPreferences.Layout.CHESTS;
        int guiX = (width - 176) / 2;
        int guiY = (height - (chest ? 222 : 166)) / 2;
        int guiH = chest ? 222 : 166;
        int rows = 6;
        if (chest && parent instanceof ContainerScreen screen &&
                screen.getMenu() instanceof ChestMenu menu) {
            // Rows come from the container size, for example 27 slots give 3, with at least 1.
            rows = Math.max(1, menu.getContainer().getContainerSize() / 9);
            guiH = ScreenGeometry.height(screen);
            guiY = (height - guiH) / 2;
            // The parent's left and top are used only when its width is exactly 176; otherwise the
            // preview stays horizontally centered.
            if (ScreenGeometry.width(screen) == 176) {
                guiX = ScreenGeometry.left(screen);
                guiY = ScreenGeometry.top(screen);
            }
        }
        if (chest && parent instanceof ShulkerBoxScreen screen) {
            rows = 3;
            guiX = ScreenGeometry.left(screen);
            guiY = ScreenGeometry.top(screen);
            guiH = ScreenGeometry.height(screen);
        }
        if (!chest && parent instanceof InventoryScreen screen) {
            guiX = SortButtons.guiLeftForLayout(screen, width);
            guiY = ScreenGeometry.top(screen);
        }
        // Without an inventory parent, the recipe book's screen-position calculation supplies the
        // GUI's left edge.
        if (!chest && !(parent instanceof InventoryScreen) && recipeBookPreview != null)
            guiX = recipeBookPreview.updateScreenPosition(width, 176);
        return new int[]{guiX, guiY, 176, guiH, 0, rows, guiX, guiY, guiH};
    }

    /**
     * Same layout as rawInterfaceBounds with entries 0 to 3 mapped to screen coordinates.
     */
    private int[] interfaceBounds() {
        int[] r = rawInterfaceBounds();
        return new int[]{mapX(r[0]), mapY(r[1]), (int) Math.round(r[2] * viewScale),
                (int) Math.round(r[3] * viewScale), 0, r[5], r[6], r[7], r[8]};
    }

    private void drawChest(GuiGraphicsExtractor g) {
        int[] r = interfaceBounds();
        int x = r[0], y = r[1];
        int w = r[2], h = r[3];
        int rows = r[5];
        // Height of the title bar plus the chest rows, for example 3 * 18 + 17 = 71. The texture
        // is drawn as that top slice and then the 96-pixel player section taken from v = 126.
        int top = rows * 18 + 17;
        if (parent instanceof ShulkerBoxScreen) {
            drawTexture(g, Identifier.withDefaultNamespace(
                    "textures/gui/container/shulker_box.png"), x, y, x + w, y + h, 0, 0, 176, 166);
        } else {
            drawTexture(g, CHEST_PREVIEW, x, y, x + w, y + top, 0, 0, 176, top);
            drawTexture(g, CHEST_PREVIEW, x, y + top, x + w, y + top + 96, 0, 126, 176, 222);
        }
        Component title = parent instanceof ContainerScreen ||
                parent instanceof ShulkerBoxScreen
                ? parent.getTitle() : tr("settings.preview.chest_title");
        // Raw coordinates are passed here because drawScaledText applies the scene transform
        // itself.
        drawScaledText(g, title, r[6] + 8, r[7] + 6, 0xFF404040);
        drawScaledText(g, tr("settings.preview.player"), r[6] + 8,
                r[7] + top + 3, 0xFF404040);
    }

    /**
     * The player model follows the mouse. The 27 storage slots start at offset (8, 84) and the
     * hotbar row at y offset 142, both using the already-mapped origin.
     */
    private void drawInventory(GuiGraphicsExtractor g, int mx, int my) {
        int[] r = interfaceBounds();
        drawTexture(g, INVENTORY_PREVIEW, r[0], r[1], r[0] + r[2],
                r[1] + r[3], 0, 0, 176, 166);
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null)
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, r[0] + (int) Math.round(26 * viewScale),
                    r[1] + (int) Math.round(8 * viewScale),
                    r[0] + (int) Math.round(75 * viewScale),
                    r[1] + (int) Math.round(78 * viewScale),
                    (int) Math.round(30 * viewScale), 0.0625F, mx, my, player);
        drawScaledText(g, tr("settings.preview.crafting"), r[6] + 98,
                r[7] + 6, 0xFF404040);
        for (int i = 0; i < 27; i++) {
            int x = r[0] + 8 + (i % 9) * 18, y = r[1] + 84 + (i / 9) * 18;
            if (player != null) {
                ItemStack stack = player.getInventory().getItem(i + 9);
                g.item(stack, x, y);
                g.itemDecorations(font, stack, x, y);
            }
            // The shift binds tighter than the bitwise AND, so this tests bit i of the draft mask.
            boolean locked = (protectedSlotsDraft & 1 << i) != 0;
            if (locked) {
                g.fill(x, y, x + 16, y + 1, 0xFFFFD36A);
                g.fill(x, y, x + 1, y + 16, 0xFFFFD36A);
                g.fill(x, y + 15, x + 16, y + 16, 0xFFFFD36A);
                g.fill(x + 15, y, x + 16, y + 16, 0xFFFFD36A);
                g.fill(x, y, x + 5, y + 3, 0xFF222222);
            }
            // The hover highlight and tooltip apply only inside the clipped preview and not where
            // the recipe book covers the slot.
            if (insidePreview(mx, my) && !overRecipeBook(mx, my) && mx >= x && mx < x + 16 && my >= y && my < y + 16) {
                g.fill(x, y, x + 16, y + 16, 0x40FFFFFF);
                g.setTooltipForNextFrame(font, tr(locked
                        ? "settings.protected.locked" : "settings.protected.unlocked"), mx, my);
            }
        }
        if (player != null)
            for (int i = 0; i < 9; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                g.item(stack, r[0] + 8 + i * 18, r[1] + 142);
                g.itemDecorations(font, stack, r[0] + 8 + i * 18, r[1] + 142);
            }
    }

    /**
     * Returns null except on the inventory tab with a visible book. Callers treat null as no
     * obstacle and as nothing to draw.
     */
    private ButtonPlacement.Rect recipeBookBounds() {
        return tab == ClientPreferences.Layout.INVENTORY
                && recipeBookPreview != null && recipeBookPreview.isVisible()
                ? ButtonPlacement.recipeBookRect(width, height) : null;
    }

    private void drawRecipeBook(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (recipeBookBounds() == null) return;
        // The cursor is converted to game coordinates for the book, and it is sent far off-screen
        // when outside the preview so the book shows no hover state.
        int bookMouseX = insidePreview(mouseX, mouseY)
                ? (int) Math.floor(sceneX + (mouseX - viewX) / viewScale) : -10_000;
        int bookMouseY = insidePreview(mouseX, mouseY)
                ? (int) Math.floor(sceneY + (mouseY - viewY) / viewScale) : -10_000;
        graphics.pose().pushMatrix();
        try {
            // Translation plus scale give screen = viewX + (x - sceneX) * viewScale, the same
            // mapping as mapX. The finally block pops the matrix even if rendering throws.
            graphics.pose().translate(
                    viewX - sceneX * (float) viewScale,
                    viewY - sceneY * (float) viewScale);
            graphics.pose().scale((float) viewScale, (float) viewScale);
            recipeBookPreview.extractRenderState(graphics, bookMouseX, bookMouseY, partialTick);
        } finally {
            graphics.pose().popMatrix();
        }
    }

    /**
     * Draws text without a shadow at game coordinates through the scene transform.
     */
    private void drawScaledText(GuiGraphicsExtractor g, Component text, int x, int y, int color) {
        g.pose().pushMatrix();
        g.pose().translate(viewX - sceneX * (float) viewScale,
                viewY - sceneY * (float) viewScale);
        g.pose().scale((float) viewScale, (float) viewScale);
        g.text(font, text, x, y, color, false);
        g.pose().popMatrix();
    }

    private void drawTexture(GuiGraphicsExtractor g, Identifier texture,
                             int x1, int y1, int x2, int y2,
                             int u1, int v1, int u2, int v2) {
        // Pixel UVs are normalized against a 256-pixel sheet; blit takes them in u1, u2, v1, v2
        // order.
        g.blit(texture, x1, y1, x2, y2, u1 / 256f, u2 / 256f, v1 / 256f, v2 / 256f);
    }

    /**
     * Computes the sort-button group in game coordinates. It returns {x, y, width, height, gap, x,
     * y, width, height, size, horizontal}.
     */
    private int[] rawGroupBounds() {
        previewControlsHidden = false;
        int n = tab == ClientPreferences.Layout.CHESTS ? 7 : 4;
        double sc = scale[idx()];
        // The gap is at least 2 and grows with scale, so scale 1.5 gives round(3.0) = 3.
        int realGap = Math.max(2, (int) Math.round(2 * sc));
        int realSize = SettingsPreview.buttonSize(sc, height, n);
        int realHeight = n * realSize + (n - 1) * realGap;
        int[] ui = rawInterfaceBounds();
        AbstractContainerScreen<?> actual = parent instanceof AbstractContainerScreen<?> s ? s : null;
        boolean sameContext = actual != null && (tab == ClientPreferences.Layout.CHESTS &&
                (actual instanceof ContainerScreen
                        || actual instanceof ShulkerBoxScreen)) ||
                (tab == ClientPreferences.Layout.INVENTORY
                        && actual instanceof InventoryScreen);
        int realX;
        int realY;
        int realWidth = realSize;
        boolean horizontal = false;
        // When previewing the parent's own kind of screen, placement uses the same SortButtons
        // calculation as the live screen. A null result marks the controls hidden but still yields
        // fallback coordinates.
        if (sameContext) {
            int[] p = SortButtons.calculateBounds(actual, tab, n, realSize,
                    realGap, new ClientPreferences.Position(px[idx()], py[idx()]),
                    width, height);
            if (p == null) {
                previewControlsHidden = true;
                // A stored fraction is multiplied by the free space: px 0.5 with width 400 and
                // size 20 gives round(0.5 * 380) = 190.
                realX = px[idx()] >= 0
                        ? (int) Math.round(px[idx()] * (width - realSize))
                        : ui[6] + 176 + 4;
                realY = py[idx()] >= 0
                        ? (int) Math.round(py[idx()] * (height -
                        canonicalHeight(realSize, realGap))) : ui[7] + (ui[8] - realHeight) / 2;
            } else {
                realX = p[0];
                realY = p[1];
                realWidth = p[2];
                realHeight = p[3];
                horizontal = p[4] == 1;
            }
        } else if ((px[idx()] >= 0 && py[idx()] >= 0) || dragging) {
            realX = (int) Math.round(px[idx()] * (width - realSize));
            realY = (int) Math.round(py[idx()] * (height - canonicalHeight(realSize, realGap)));
            // The inventory screen's shift is added here, matching its subtraction in mouseClicked
            // and move, so stored fractions exclude it.
            if (tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen)
                realX += SortButtons.inventoryShift(actual, width);
        } else {
            // The default sits 4 pixels right of the GUI and is vertically centered on it. If that
            // overflows the screen it flips 4 pixels to the left, then both axes are clamped
            // on-screen.
            realX = ui[6] + 176 + 4;
            realY = ui[7] + (ui[8] - realHeight) / 2;
            if (realX + realSize > width) realX = ui[6] - 4 - realSize;
            realX = Math.max(0, Math.min(realX, width - realSize));
            realY = Math.max(0, Math.min(realY, height - canonicalHeight(realSize, realGap)));
        }
        // Other contexts pass the candidate spot through AdaptiveButtonLayout, which may move it,
        // turn it horizontal, or return null to hide it.
        if (!sameContext) {
            AdaptiveButtonLayout.Layout layout = AdaptiveButtonLayout.resolve(
                    width, height, realX, realY, n, realSize, realGap,
                    new ButtonPlacement.Rect(ui[0], ui[1], ui[2], ui[3]),
                    recipeBookBounds() == null ? List.of() : List.of(recipeBookBounds()),
                    tab == ClientPreferences.Layout.INVENTORY, true);
            if (layout == null) previewControlsHidden = true;
            else {
                realX = layout.bounds().x();
                realY = layout.bounds().y();
                realWidth = layout.bounds().width();
                realHeight = layout.bounds().height();
                horizontal = layout.horizontal();
            }
        }
        return new int[]{realX, realY, realWidth, realHeight, realGap,
                realX, realY, realWidth, realHeight, realSize, horizontal ? 1 : 0};
    }

    /**
     * Returns {x, y, size, height, gap} on screen, then the raw x, y, width and height, the icon
     * inset, the raw width, and the horizontal flag.
     */
    private int[] groupBounds() {
        int[] b = rawGroupBounds();
        int x = mapX(b[0]);
        int y = mapY(b[1]);
        int s = Math.max(1, (int) Math.round(b[9] * viewScale));
        int gap = (int) Math.round(b[4] * viewScale);
        int h = (int) Math.round(b[3] * viewScale);
        // The inset is at least 2 and capped at (s - 1) / 2 so an icon stays at least 1 pixel;
        // size 20 gives inset 2 and icon 16.
        int inset = Math.max(2, b[9] / 8);
        return new int[]{x, y, s, h, gap, b[0], b[1], b[2], b[3],
                Math.min(inset, Math.max(0, (s - 1) / 2)), b[2], b[10]};
    }

    private void drawGroup(GuiGraphicsExtractor g) {
        int n = tab == ClientPreferences.Layout.CHESTS ? 7 : 4;
        // groupBounds must run before the hidden check because that call sets the flag.
        int[] bounds = groupBounds();
        if (previewControlsHidden) {
            g.centeredText(font, tr("settings.controls_hidden"),
                    previewX + previewW / 2, previewY + previewH - 12, -1);
            return;
        }
        int gx = bounds[0];
        int gy = bounds[1];
        int s = bounds[2];
        int gap = bounds[4];
        PixelIconButton.Icon[] icons = tab == ClientPreferences.Layout.CHESTS
                ? new PixelIconButton.Icon[]{PixelIconButton.Icon.ALPHABET,
                PixelIconButton.Icon.CATEGORY, PixelIconButton.Icon.QUANTITY,
                PixelIconButton.Icon.MATCHING, PixelIconButton.Icon.TO_CHEST,
                PixelIconButton.Icon.FROM_CHEST, PixelIconButton.Icon.GEAR}
                : new PixelIconButton.Icon[]{PixelIconButton.Icon.ALPHABET,
                PixelIconButton.Icon.CATEGORY, PixelIconButton.Icon.QUANTITY,
                PixelIconButton.Icon.GEAR};
        int inset = bounds.length > 9 ? bounds[9] : Math.max(1, s / 8);
        int iconSize = Math.max(1, s - inset * 2);
        // Buttons step by size plus gap along x when horizontal, otherwise along y; the icon array
        // length always equals n.
        for (int i = 0; i < n; i++) {
            int bx = gx + (
                    bounds[11] == 1 ? i * (s + gap) : 0);
            int by = gy + (
                    bounds[11] == 1 ? 0 : i * (s + gap));
            buttonFace(g, bx, by, s);
            PixelIconButton.drawIcon(g, icons[i],
                    bx + (s - iconSize) / 2, by + (s - iconSize) / 2, iconSize);
        }
    }

    private void buttonFace(GuiGraphicsExtractor g, int x, int y, int s) {
        PixelIconButton.drawFace(g, x, y, s, false);
    }

    /**
     * Excludes the 1-pixel border and the 18-pixel header, so it matches the clipped scene area.
     */
    private boolean insidePreview(double x, double y) {
        return x >= previewX + 1 && x < previewX + previewW - 1 && y >= previewY + 18 && y < previewY + previewH - 1;
    }

    /**
     * Inverts the view mapping and tests the game-space point against the recipe book rectangle.
     */
    private boolean overRecipeBook(double x, double y) {
        ButtonPlacement.Rect book = recipeBookBounds();
        if (book == null || !insidePreview(x, y)) return false;
        double worldX = sceneX + (x - viewX) / viewScale;
        double worldY = sceneY + (y - viewY) / viewScale;
        return worldX >= book.x() && worldX < book.right()
                && worldY >= book.y() && worldY < book.bottom();
    }

    /**
     * Widgets get the click first. Only the left button, 0, reaches the preview logic, and clicks
     * on the recipe book are consumed without effect.
     */
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (super.mouseClicked(e, doubleClick)) return true;
        if (e.button() != 0) return false;
        updateViewport();
        if (overRecipeBook(e.x(), e.y())) return true;
        int[] b = groupBounds();
        if (tab == ClientPreferences.Layout.INVENTORY && insidePreview(e.x(), e.y())) {
            updateViewport();
            int[] inventory = interfaceBounds();
            // The click is passed relative to the storage grid origin at offset (8, 84). If the
            // mask is unchanged the click falls through to a possible drag.
            int updated = ProtectedSlots.toggleAt(protectedSlotsDraft, e.button(), 0,
                    e.x() - inventory[0] - 8, e.y() - inventory[1] - 84);
            if (updated != protectedSlotsDraft) {
                protectedSlotsDraft = updated;
                return true;
            }
        }
        if (previewControlsHidden) return false;
        boolean onGroup = e.x() >= b[0] && e.x() <= b[0] + b[10] && e.y() >= b[1] && e.y() <= b[1] + b[3];
        boolean inPreview = insidePreview(e.x(), e.y());
        // On the chests tab any preview click starts a drag, while on the inventory tab the click
        // must hit the group.
        if (inPreview && (tab != ClientPreferences.Layout.INVENTORY || onGroup)) {
            AbstractContainerScreen<?> actual =
                    parent instanceof AbstractContainerScreen<?> screen ? screen : null;
            double shift = tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen
                    ? SortButtons.inventoryShift(actual, width) : 0;
            // Converts the group's current resolved spot back into fractions, so a drag from the
            // default placement starts where the group is shown.
            px[idx()] = (b[5] - shift) / Math.max(1, width - b[2]);
            py[idx()] = b[6] / (double) Math.max(1, height - canonicalHeight(b[2], b[4]));
            dragging = true;
            // Grabbing the group keeps the cursor offset; otherwise the group's center follows the
            // cursor on the first move.
            dragGrabX = onGroup ? e.x() - b[0] : b[2] / 2.0;
            dragGrabY = onGroup ? e.y() - b[1] : b[3] / 2.0;
            return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (dragging) {
            move(e.x(), e.y());
            return true;
        }
        return super.mouseDragged(e, dx, dy);
    }

    public boolean mouseReleased(MouseButtonEvent e) {
        // Only releasing the left button, 0, ends a drag; other releases go to the superclass.
        if (dragging && e.button() == 0) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(e);
    }

    /**
     * Turns the cursor minus the grab offset into a game coordinate, passes it through clampScroll
     * against the screen size and the group's raw size, removes the inventory shift, and divides
     * by the free space.
     */
    private void move(double x, double y) {
        int[] b = groupBounds();
        int nx = (int) Math.round(x - dragGrabX);
        int ny = (int) Math.round(y - dragGrabY);
        double gameX = SettingsPreview.clampScroll((int) Math.round(sceneX + (nx - viewX) / viewScale), width, b[7]);
        double gameY = SettingsPreview.clampScroll((int) Math.round(sceneY + (ny - viewY) / viewScale), height, b[8]);
        double shift = 0;
        AbstractContainerScreen<?> actual =
                parent instanceof AbstractContainerScreen<?> screen ? screen : null;
        if (tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen)
            shift = SortButtons.inventoryShift(actual, width);
        px[idx()] = (gameX - shift) / Math.max(1, width - b[2]);
        py[idx()] = gameY / Math.max(1, height - canonicalHeight(b[2], b[4]));
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each scroll step moves 18 pixels; with Shift held, vertical scrolling pans sideways. The
        // viewport is recomputed at once so clampScroll limits the new offset.
        if (x >= previewX && x < previewX + previewW && y >= previewY && y < previewY + previewH) {
            previewScrollX -= (int) Math.round(scrollX * 18);
            if (Minecraft.getInstance().hasShiftDown()) {
                previewScrollX -= (int) Math.round(scrollY * 18);
            } else {
                previewScrollY -= (int) Math.round(scrollY * 18);
            }
            viewportInitialized = false;
            updateViewport();
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    /**
     * The vertical free space for inventory fractions is height minus one button size. For chests
     * it is the full stack height, for example 7 * 20 + 6 * 2 = 152 with size 20 and gap 2.
     */
    private int canonicalHeight(int size, int gap) {
        int count = tab == ClientPreferences.Layout.CHESTS ? 7 : 4;
        return tab == ClientPreferences.Layout.INVENTORY ? size
                : count * size + (count - 1) * gap;
    }

    /**
     * Writes both layouts because either tab's draft may have changed. The parent is then re-laid
     * out so its buttons use the new preferences before it is shown again.
     */
    private void saveAndClose() {
        ClientPreferences.applyProtectedSlots(protectedSlotsDraft);
        for (ClientPreferences.Layout layout : ClientPreferences.Layout.values()) {
            int i = layout == ClientPreferences.Layout.CHESTS ? 0 : 1;
            ClientPreferences.apply(layout, scale[i], px[i], py[i]);
        }
        parent.init(parent.width, parent.height);
        onClose();
    }

    /**
     * Returns to the parent without applying drafts; only saveAndClose persists them before
     * calling this.
     */
    public void onClose() {
        Minecraft.getInstance().setScreenAndShow(parent);
    }
}
