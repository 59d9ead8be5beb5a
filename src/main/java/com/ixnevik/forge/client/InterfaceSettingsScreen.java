/*
 * Edits a draft of the button-group settings for two layouts, chests and inventory, and writes it
 * to ClientPreferences only when save is pressed. The constructor copies the stored scale,
 * position and language into per-layout arrays, and the widgets and mouse handlers change only
 * those arrays. Each background pass fits a scene of the game screen into the preview box, shrunk
 * when needed. It draws the menu texture and the button column into that scene through mapX and
 * mapY, while the drag handlers turn preview pixels back into screen fractions. Saving lays the
 * parent out again before it is shown.
 */
package com.ixnevik.forge.client;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.ChestMenu;

/**
 * The settings screen that the gear button opens: the chests and inventory tabs, the button size,
 * the language, reset, dragging the group in a preview, and save. It reads the parent menu's
 * place and size through Forge's getGuiLeft, getGuiTop, getXSize and getYSize.
 */
final class InterfaceSettingsScreen extends Screen {
    private static final int PRIMARY_MOUSE_BUTTON = 0;
    /**
     * Language codes in cycle order; languageLabel's names array lists the display keys in the
     * same order, so the two must stay aligned.
     */
    private static final String[] LANG = {"auto", "en_us", "es_es", "pt_br", "zh_cn", "ru_ru"};
    private static final Identifier CHEST_PREVIEW = Identifier.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final Identifier INVENTORY_PREVIEW = Identifier.withDefaultNamespace("textures/gui/container/inventory.png");
    private final Screen parent;
    private ClientPreferences.Layout tab;
    /**
     * Draft values per layout, index 0 for chests and 1 for inventory (see idx). px and py are
     * fractions of the free screen width and height; a negative value means the default place
     * beside the menu.
     */
    private double[] scale = new double[2], px = new double[2], py = new double[2];
    private String language;
    private boolean dragging;
    /**
     * Cleared by init, so the viewport is refitted after any rebuild, such as a tab switch, reset
     * or language change.
     */
    private boolean viewportInitialized;
    private ClientPreferences.Layout viewportLayout;
    /**
     * Cursor offset inside the group when the drag began, in preview pixels.
     */
    private double dragGrabX, dragGrabY;
    private int left, top, pw, ph, previewX, previewY, previewW, previewH;
    /**
     * view is the preview-pixel rectangle the scene is drawn into; scene is the matching rectangle
     * of game-screen coordinates, the two related by viewScale.
     */
    private int viewX, viewY, viewW, viewH, sceneX, sceneY, sceneW, sceneH;
    private double viewScale;
    InterfaceSettingsScreen(Screen parent) {
        super(Component.translatable("gui.ixnevik.settings.title"));
        this.parent = parent; ClientPreferences.load();
        // Opens on the tab matching the screen it came from; any other parent gets the inventory
        // tab.
        tab = parent instanceof ContainerScreen || parent instanceof ShulkerBoxScreen ? ClientPreferences.Layout.CHESTS : ClientPreferences.Layout.INVENTORY;
        readDraft();
    }
    private int idx() { return tab == ClientPreferences.Layout.CHESTS ? 0 : 1; }
    private Component tr(String key, Object... args) { return ClientTranslations.component(key, language, args); }
    private void readDraft() {
        for (ClientPreferences.Layout l : ClientPreferences.Layout.values()) {
            int i = l == ClientPreferences.Layout.CHESTS ? 0 : 1; scale[i] = ClientPreferences.scale(l);
            ClientPreferences.Position p = ClientPreferences.position(l); px[i] = p.x(); py[i] = p.y();
        } language = ClientPreferences.language();
    }
    /**
     * Centres the panel with a 6-pixel margin, capped at 430 by 390. rebuildWidgets runs this
     * again, so each tab, language or reset click recreates the widgets with fresh labels.
     */
    @Override protected void init() {
        viewportInitialized = false;
        pw = Math.min(430, width - 12); ph = Math.min(390, height - 12);
        left = (width - pw) / 2; top = (height - ph) / 2;
        int pad = 8, half = (pw - pad * 3) / 2, ty = top + 24;
        addRenderableWidget(Button.builder(tr("settings.tab.chests"), b -> { tab = ClientPreferences.Layout.CHESTS; rebuildWidgets(); }).bounds(left + pad, ty, half, 18).build());
        addRenderableWidget(Button.builder(tr("settings.tab.inventory"), b -> { tab = ClientPreferences.Layout.INVENTORY; rebuildWidgets(); }).bounds(left + pad * 2 + half, ty, half, 18).build());
        // The preview takes what the panel leaves after the header and two control rows, but never
        // less than 82 pixels tall.
        previewX = left + pad; previewY = top + 48; previewW = pw - pad * 2; previewH = Math.max(82, ph - 110);
        int controlY = previewY + previewH + 7;
        int inner = pw - pad * 2;
        // The slider maps 0..1 linearly to a scale of 0.75..2.0: a scale of 1 starts it at (1 -
        // 0.75) / 1.25 = 0.2, and 0.2 maps back to 1. It writes straight into the draft without a
        // rebuild, so the viewport stays where it is.
        addRenderableWidget(new AbstractSliderButton(left + pad, controlY, inner, 16, tr("settings.size", (int) Math.round(scale[idx()] * 100)), (scale[idx()] - .75) / 1.25) {
            @Override protected void updateMessage() { setMessage(tr("settings.size", (int) Math.round(scale[idx()] * 100))); }
            @Override protected void applyValue() { scale[idx()] = .75 + value * 1.25; }
        });
        int buttonY = controlY + 19;
        int gap = 3;
        int bw = (inner - gap * 2) / 3;
        // indexOf gives -1 for an unknown code, so the cycle restarts at auto; from ru_ru, (5 + 1
        // + 6) % 6 wraps to 0 as well.
        addRenderableWidget(Button.builder(languageLabel(), b -> { int current = Arrays.asList(LANG).indexOf(language); language = LANG[(current + 1 + LANG.length) % LANG.length]; rebuildWidgets(); }).bounds(left + pad, buttonY, bw, 18).build());
        // Reset touches only the open tab: scale back to 1 and both fractions to -1, the default
        // place.
        addRenderableWidget(Button.builder(tr("settings.reset"), b -> { scale[idx()] = 1; px[idx()] = py[idx()] = -1; rebuildWidgets(); }).bounds(left + pad + bw + gap, buttonY, bw, 18).build());
        addRenderableWidget(Button.builder(tr("settings.save"), b -> saveAndClose()).bounds(left + pad + (bw + gap) * 2, buttonY, bw, 18).build());
    }
    /**
     * An unknown language code shows the auto label, through Math.max(0, -1).
     */
    private Component languageLabel() { int current = Arrays.asList(LANG).indexOf(language); String[] names = {"auto", "english", "spanish", "portuguese", "chinese", "russian"}; return tr("settings.language.choice", tr("settings.language." + names[Math.max(0, current)]).getString()); }
    @Override public Component getTitle() { return tr("settings.title"); }
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) { extractMenuBackground(g); panel(g, mx, my); }
    private void panel(GuiGraphicsExtractor g, int mx, int my) {
        // Panel body, then a light top and left edge and a dark right and bottom edge.
        g.fill(left, top, left + pw, top + ph, 0xFF37332C); g.fill(left, top, left + pw, top + 1, 0xFFD0C5AF); g.fill(left, top, left + 1, top + ph, 0xFFD0C5AF); g.fill(left + pw - 1, top + 1, left + pw, top + ph, 0xFF171512); g.fill(left + 1, top + ph - 1, left + pw - 1, top + ph, 0xFF171512);
        g.centeredText(font, getTitle(), width / 2, top + 7, -1);
        g.fill(previewX, previewY, previewX + previewW, previewY + previewH, 0xFF28241E); g.fill(previewX + 1, previewY + 1, previewX + previewW - 1, previewY + previewH - 1, 0xFF4B453A); g.text(font, tr(tab == ClientPreferences.Layout.CHESTS ? "settings.preview.chests" : "settings.preview.inventory"), previewX + 5, previewY + 4, 0xFFE5D9C3);
        // The viewport must be current before drawing, since the menu and the group both map
        // through it.
        updateViewport();
        if (tab == ClientPreferences.Layout.CHESTS) drawChest(g); else drawInventory(g, mx, my);
        drawGroup(g);
        g.text(font, tr("settings.drag_hint"), left + 8, top + ph - 15, 0xFFE5D9C3);
    }
    // Fits the interface and the button group into the preview area; kept fixed while dragging.
    private void updateViewport() {
        // Refits only after init or a tab change; refitting mid-drag would move the mapping under
        // the cursor.
        if (dragging || (viewportInitialized && viewportLayout == tab)) return;
        int[] gui = rawInterfaceBounds(), group = rawGroupBounds();
        int padding = 8;
        int minX = Math.min(gui[0], group[0]) - padding;
        int minY = Math.min(gui[1], group[1]) - padding;
        int maxX = Math.max(gui[0] + gui[2], group[0] + group[2]) + padding;
        int maxY = Math.max(gui[1] + gui[3], group[1] + group[3]) + padding;
        // The box grows vertically to hold the tallest column the slider allows, centred on the
        // menu: sizes up to 40 (20 at scale 2.0) and gaps up to 4, so 6*40 + 5*4 = 260 for chests
        // and 172 for the inventory. Moving the slider then keeps the column's height within the
        // box.
        int n = tab == ClientPreferences.Layout.CHESTS ? 6 : 4, maxSize = 40, maxGap = 4;
        int maxGroupHeight = n * maxSize + (n - 1) * maxGap;
        minY = Math.min(minY, gui[7] + gui[8] / 2 - maxGroupHeight / 2 - padding);
        maxY = Math.max(maxY, gui[7] + gui[8] / 2 + maxGroupHeight / 2 + padding);
        // The top 18 preview pixels hold the caption.
        double usableH = Math.max(1, previewH - 18);
        double neededW = Math.max(1, maxX - minX), neededH = Math.max(1, maxY - minY);
        // Fits the width (less 8) and the height, but never enlarges past 1:1. Example: content
        // 300 by 300 in a 414-wide box with usableH 244 gives min(1, 406/300, 244/300) ≈ 0.813.
        viewScale = Math.min(1.0, Math.min((previewW - 8.0) / neededW, usableH / neededH));
        // The scene is widened to fill the whole box at that scale, centred on the content.
        sceneW = (int) Math.ceil(Math.max(neededW, (previewW - 8.0) / viewScale));
        sceneH = (int) Math.ceil(Math.max(neededH, usableH / viewScale));
        double cx = (minX + maxX) / 2.0, cy = (minY + maxY) / 2.0;
        sceneX = (int) Math.round(cx - sceneW / 2.0); sceneY = (int) Math.round(cy - sceneH / 2.0);
        viewW = (int) Math.round(sceneW * viewScale); viewH = (int) Math.round(sceneH * viewScale);
        viewX = previewX + (previewW - viewW) / 2;
        viewY = previewY + 18 + (int) Math.round((usableH - viewH) / 2.0);
        viewportInitialized = true; viewportLayout = tab;
    }
    /**
     * Game-screen coordinates to preview pixels; move inverts this.
     */
    private int mapX(int x) { return viewX + (int) Math.round((x - sceneX) * viewScale); }
    private int mapY(int y) { return viewY + (int) Math.round((y - sceneY) * viewScale); }
    /**
     * Gives the menu in game-screen coordinates as {x, y, 176, height, 0, rows, x, y, height};
     * slots 6 to 8 repeat raw values because interfaceBounds maps the first four. Without a
     * matching parent it assumes a centred 176-wide menu, 222 tall for chests and 166 for the
     * inventory.
     */
    private int[] rawInterfaceBounds() {
        boolean isChest = tab == ClientPreferences.Layout.CHESTS;
        int guiX = (width - 176) / 2;
        int guiY = (height - (isChest ? 222 : 166)) / 2;
        int guiH = isChest ? 222 : 166;
        int rows = 6;
        if (isChest && parent instanceof ContainerScreen actualChestScreen && actualChestScreen.getMenu() instanceof ChestMenu menu) {
            // Height follows the row count: 3 rows give 3*18 + 113 = 167, 6 rows give 221. The
            // parent's own position is used only when its width is 176.
            rows = Math.max(1, menu.getContainer().getContainerSize() / 9); guiH = rows * 18 + 113; guiY = (height - guiH) / 2;
            if (actualChestScreen.getXSize() == 176) {
                guiX = actualChestScreen.getGuiLeft();
                guiY = actualChestScreen.getGuiTop();
            }
        }
        if (isChest && parent instanceof ShulkerBoxScreen actualShulkerScreen) {
            rows = 3;
            guiX = actualShulkerScreen.getGuiLeft();
            guiY = actualShulkerScreen.getGuiTop();
            guiH = actualShulkerScreen.getYSize();
        }
        if (!isChest && parent instanceof InventoryScreen actualInventoryScreen) {
            // The left edge comes from SortButtons, so the preview matches where the real
            // inventory sits at this width.
            guiX = SortButtons.guiLeftForLayout(actualInventoryScreen, width);
            guiY = actualInventoryScreen.getGuiTop();
        }
        return new int[]{guiX, guiY, 176, guiH, 0, rows, guiX, guiY, guiH};
    }
    private int[] interfaceBounds() {
        int[] r = rawInterfaceBounds();
        // Raw slots 6 to 8 are kept for drawScaledText, which applies its own transform.
        return new int[]{mapX(r[0]), mapY(r[1]), (int) Math.round(r[2] * viewScale), (int) Math.round(r[3] * viewScale), 0, r[5], r[6], r[7], r[8]};
    }
    private void drawChest(GuiGraphicsExtractor g) {
        int[] r = interfaceBounds(); int x = r[0], y = r[1], w = r[2], h = r[3], rows = r[5];
        // The chest texture is drawn in two bands: the container part, rows*18 + 17 texture rows,
        // and the player part, texture rows 126 to 222 (96 rows). The height is split in the same
        // ratio; with 3 rows topSource is 71, and 71 + 96 = 167 matches the menu height.
        int topSource = rows * 18 + 17; int topHeight = (int) Math.round((double) h * topSource / (topSource + 96));
        if (parent instanceof ShulkerBoxScreen) drawTexture(g, Identifier.withDefaultNamespace("textures/gui/container/shulker_box.png"), x, y, x + w, y + h, 0, 0, 176, 166);
        else { drawTexture(g, CHEST_PREVIEW, x, y, x + w, y + topHeight, 0, 0, 176, topSource); drawTexture(g, CHEST_PREVIEW, x, y + topHeight, x + w, y + h, 0, 126, 176, 222); }
        Component title = parent instanceof ContainerScreen || parent instanceof ShulkerBoxScreen ? parent.getTitle() : tr("settings.preview.chest_title");
        drawScaledText(g, title, r[6] + 8, r[7] + 6, 0xFF404040);
        // The player label sits just below the container band.
        drawScaledText(g, tr("settings.preview.player"), r[6] + 8, r[7] + topSource + 3, 0xFF404040);
    }
    private void drawInventory(GuiGraphicsExtractor g, int mx, int my) {
        int[] r = interfaceBounds(); drawTexture(g, INVENTORY_PREVIEW, r[0], r[1], r[0] + r[2], r[1] + r[3], 0, 0, 176, 166);
        LocalPlayer player = Minecraft.getInstance().player;
        // The player model follows the mouse inside the box the texture reserves for it (26..75 by
        // 8..78), scaled with the view; it is skipped when there is no player.
        if (player != null) InventoryScreen.extractEntityInInventoryFollowsMouse(g, r[0] + (int) Math.round(26 * viewScale), r[1] + (int) Math.round(8 * viewScale), r[0] + (int) Math.round(75 * viewScale), r[1] + (int) Math.round(78 * viewScale), (int) Math.round(30 * viewScale), .0625f, mx, my, player);
        drawScaledText(g, tr("settings.preview.crafting"), r[6] + 98, r[7] + 6, 0xFF404040);
    }
    /**
     * Draws at raw game coordinates through a pose that repeats mapX and mapY, so the font shrinks
     * with the preview; push and pop keep the transform out of later drawing.
     */
    private void drawScaledText(GuiGraphicsExtractor g, Component text, int x, int y, int color) {
        g.pose().pushMatrix();
        g.pose().translate(viewX - sceneX * (float) viewScale, viewY - sceneY * (float) viewScale);
        g.pose().scale((float) viewScale, (float) viewScale);
        g.text(font, text, x, y, color, false);
        g.pose().popMatrix();
    }
    /**
     * Texture coordinates are given in pixels of a 256-square sheet and passed to blit as
     * fractions.
     */
    private void drawTexture(GuiGraphicsExtractor g, Identifier texture, int x1, int y1, int x2, int y2, int u1, int v1, int u2, int v2) { g.blit(texture, x1, y1, x2, y2, u1 / 256f, u2 / 256f, v1 / 256f, v2 / 256f); }
    /**
     * Gives the group in game coordinates as {x, y, size, height, gap, x, y, size, height}. The
     * gap is twice the scale, at least 2; the size is 20 times the scale, cut so n buttons and
     * gaps fit the screen height. At scale 1 with 4 buttons: gap 2, size 20, height 4*20 + 3*2 =
     * 86.
     */
    private int[] rawGroupBounds() {
        int n = tab == ClientPreferences.Layout.CHESTS ? 6 : 4; double sc = scale[idx()];
        int realGap = Math.max(2, (int) Math.round(2 * sc));
        int availableHeight = height - (n - 1) * realGap;
        int realSize = Math.min((int) Math.round(20 * sc), availableHeight / n);
        int realHeight = n * realSize + (n - 1) * realGap;
        int[] ui = rawInterfaceBounds();
        AbstractContainerScreen<?> actual = parent instanceof AbstractContainerScreen<?> s ? s : null;
        // SortButtons' own placement is consulted only when the parent is the kind of screen the
        // tab shows.
        boolean sameContext = actual != null && (tab == ClientPreferences.Layout.CHESTS && (parent instanceof ContainerScreen || parent instanceof ShulkerBoxScreen) || tab == ClientPreferences.Layout.INVENTORY && parent instanceof InventoryScreen);
        int realX, realY;
        // While dragging, the fraction branch is always used, since mouseClicked has already
        // turned the current place into fractions.
        if (sameContext && !dragging) {
            ClientPreferences.Position draft = new ClientPreferences.Position(px[idx()], py[idx()]);
            int[] preserved = SortButtons.calculateBounds(actual, tab, n, realSize, realGap, draft, width, height);
            if (preserved != null) {
                realX = preserved[0]; realY = preserved[1];
            } else {
                // Fallback: a stored fraction, or 4 pixels right of the 176-wide menu and centred
                // on its height.
                realX = px[idx()] >= 0 ? (int) Math.round(px[idx()] * (width - realSize)) : ui[6] + 176 + 4;
                realY = py[idx()] >= 0 ? (int) Math.round(py[idx()] * (height - realHeight)) : ui[7] + (ui[8] - realHeight) / 2;
            }
        } else if ((px[idx()] < 0 || py[idx()] < 0) && !dragging) {
            realX = ui[6] + 176 + 4; realY = ui[7] + (ui[8] - realHeight) / 2;
            // The default place flips to the left of the menu when the right side would run off
            // screen, then is clamped inside it.
            if (realX + realSize > width) realX = ui[6] - 4 - realSize;
            realX = Math.max(0, Math.min(realX, width - realSize)); realY = Math.max(0, Math.min(realY, height - realHeight));
        } else {
            // A fraction spans the free space, so 0 puts the group at the left or top edge and 1
            // at the right or bottom edge.
            realX = (int) Math.round(px[idx()] * (width - realSize));
            realY = (int) Math.round(py[idx()] * (height - realHeight));
            if (tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen) realX += SortButtons.inventoryShift(actual, width);
        }
        return new int[]{realX, realY, realSize, realHeight, realGap, realX, realY, realSize, realHeight};
    }
    /**
     * Maps the group to preview pixels, keeping raw values in slots 5 to 8. The icon inset is an
     * eighth of the button, at least 2 game pixels, scaled, and capped at (s - 1) / 2 so the icon
     * keeps at least one pixel.
     */
    private int[] groupBounds() { int[] b = rawGroupBounds(); int x = mapX(b[0]), y = mapY(b[1]); int s = Math.max(1, (int) Math.round(b[2] * viewScale)); int gap = (int) Math.round(b[4] * viewScale); int h = (int) Math.round(b[3] * viewScale); int inset = Math.max(1, (int) Math.round(Math.max(2, b[2] / 8.0) * viewScale)); return new int[]{x,y,s,h,gap,b[0],b[1],b[2],b[3],Math.min(inset, Math.max(0,(s-1)/2))}; }
    private void drawGroup(GuiGraphicsExtractor g) {
        int n = tab == ClientPreferences.Layout.CHESTS ? 6 : 4; int[] b = groupBounds(); int gx = b[0], gy = b[1]; int s = b[2]; int gap = b[4];
        PixelIconButton.Icon[] icons = tab == ClientPreferences.Layout.CHESTS ? new PixelIconButton.Icon[]{PixelIconButton.Icon.ALPHABET,PixelIconButton.Icon.CATEGORY,PixelIconButton.Icon.QUANTITY,PixelIconButton.Icon.TO_CHEST,PixelIconButton.Icon.FROM_CHEST,PixelIconButton.Icon.GEAR} : new PixelIconButton.Icon[]{PixelIconButton.Icon.ALPHABET,PixelIconButton.Icon.CATEGORY,PixelIconButton.Icon.QUANTITY,PixelIconButton.Icon.GEAR};
        int inset = b.length > 9 ? b[9] : Math.max(1, s / 8); int iconSize = Math.max(1, s - inset * 2);
        // Buttons stack downward, each s + gap below the last, with the icon centred in its face.
        for (int i = 0; i < n; i++) { int by = gy + i * (s + gap); buttonFace(g, gx, by, s); PixelIconButton.drawIcon(g, icons[i], gx + (s - iconSize) / 2, by + (s - iconSize) / 2, iconSize); }
    }
    private void buttonFace(GuiGraphicsExtractor g, int x, int y, int s) {
        PixelIconButton.drawFace(g, x, y, s, false);
    }
    @Override public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // Widgets get the click first, so tabs, slider and buttons still work.
        if (super.mouseClicked(e, doubleClick)) return true;
        // Only the primary (left) button, 0 in the game's numbering, starts a drag.
        if (e.button() != PRIMARY_MOUSE_BUTTON) return false;
        int[] b = groupBounds();
        boolean onGroup = e.x() >= b[0] && e.x() <= b[0] + b[2] && e.y() >= b[1] && e.y() <= b[1] + b[3];
        boolean inPreview = e.x() >= previewX && e.x() <= previewX + previewW && e.y() >= previewY && e.y() <= previewY + previewH;
        if (!onGroup && !inPreview) return false;
        AbstractContainerScreen<?> actual = parent instanceof AbstractContainerScreen<?> s ? s : null;
        double offset = tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen ? SortButtons.inventoryShift(actual, width) : 0;
        // The current place, whichever branch chose it, is stored as fractions so the drag branch
        // of rawGroupBounds reproduces it. Example: x 200 with size 20 on a 400-wide screen gives
        // 200 / 380 ≈ 0.526; Math.max(1, ...) keeps the divisor above zero.
        px[idx()] = (b[5] - offset) / Math.max(1, width - b[7]);
        py[idx()] = (double) b[6] / Math.max(1, height - b[8]);
        dragging = true;
        // Grabbing the group keeps the cursor's spot on it; a press elsewhere in the preview grabs
        // the centre, so the first move brings the group under the cursor.
        dragGrabX = onGroup ? e.x() - b[0] : b[2] / 2.0;
        dragGrabY = onGroup ? e.y() - b[1] : b[3] / 2.0;
        return true;
    }
    @Override public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (dragging) {
            move(e.x(), e.y());
            return true;
        }
        return super.mouseDragged(e, dx, dy);
    }
    @Override public boolean mouseReleased(MouseButtonEvent e) {
        // Only the primary button's release ends a drag; other releases go to the widgets.
        if (dragging && e.button() == PRIMARY_MOUSE_BUTTON) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(e);
    }
    private void move(double x, double y) {
        int[] b = groupBounds();
        int nx = (int) Math.round(x - dragGrabX);
        int ny = (int) Math.round(y - dragGrabY);
        // The new corner stays inside both the visible view and the mapped game screen, whichever
        // is tighter.
        nx = Math.max(Math.max(viewX, mapX(0)), Math.min(nx, Math.min(viewX + viewW - b[2], mapX(width - b[7]))));
        ny = Math.max(Math.max(viewY, mapY(0)), Math.min(ny, Math.min(viewY + viewH - b[3], mapY(height - b[8]))));
        // Inverts mapX and mapY to get game coordinates.
        double gameX = sceneX + (nx - viewX) / viewScale;
        double gameY = sceneY + (ny - viewY) / viewScale;
        double offset = 0;
        AbstractContainerScreen<?> actual = parent instanceof AbstractContainerScreen<?> s ? s : null;
        // The inventory screen can shift its left edge, so that shift is removed before storing.
        // The saved fraction then stays independent of it, matching how rawGroupBounds adds it
        // back. The clamp above works on rounded preview pixels, so a group at the left or top
        // edge can map a hair below 0; the fractions stay at 0 or above, since a negative one is
        // saved as "no custom place".
        if (tab == ClientPreferences.Layout.INVENTORY && actual instanceof InventoryScreen) offset = SortButtons.inventoryShift(actual, width);
        px[idx()] = Math.max(0, (gameX - offset) / Math.max(1, width - b[7]));
        py[idx()] = Math.max(0, gameY / Math.max(1, height - b[8]));
    }
    private void saveAndClose() {
        // Both layouts are written, so edits made on either tab are kept.
        for (ClientPreferences.Layout layout : ClientPreferences.Layout.values()) {
            int valueIndex = layout == ClientPreferences.Layout.CHESTS ? 0 : 1;
            ClientPreferences.apply(layout, scale[valueIndex], px[valueIndex], py[valueIndex]);
        }
        ClientPreferences.applyLanguage(language);
        // The parent is initialised again at its own size so it lays itself out with the new
        // settings before it is shown.
        parent.init(parent.width, parent.height);
        onClose();
    }
    /**
     * Leaving any way other than save returns to the parent without applying the draft.
     */
    @Override public void onClose() { Minecraft.getInstance().setScreenAndShow(parent); }
}
