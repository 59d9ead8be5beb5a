/*
 * Adds a vertical column of sort, transfer and settings buttons to chest, shulker box and player
 * inventory screens. An after-init hook builds the buttons, sized from per-layout preferences and
 * the screen height, and stores them as a Group keyed weakly by screen. A before-extract hook,
 * registered once per screen, looks that Group up every frame and places it again, so position
 * preference changes apply on later frames. calculateBounds picks either a custom fractional
 * position or a spot beside the menu, then lets ButtonPlacement settle the final rectangle. A null
 * result hides every button.
 */
package com.ixnevik.fabric.client;

import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.fabric.mixin.AbstractContainerScreenAccessor;
import com.ixnevik.fabric.mixin.ScreenAccessor;
import com.ixnevik.fabric.network.SortRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.RecipeBookMenu;

public final class SortButtons {
    /**
     * Button edge length in pixels at scale 1.0, before being limited by screen height.
     */
    private static final int BASE = 20;
    private static final int BASE_GAP = 2;
    private static final int GUI_GAP = 4;

    /**
     * Weak keys let closed screens be collected. Each init replaces the Group for its screen.
     */
    private static final Map<AbstractContainerScreen<?>, Group> ACTIVE_GROUPS = new WeakHashMap<>();
    /**
     * Tracks screens that already have a render hook, so repeated inits of the same screen
     * instance do not stack extra hooks.
     */
    private static final Set<Screen> RENDER_HOOKS = Collections.newSetFromMap(new WeakHashMap<>());

    private SortButtons() {
    }

    public static void register() {
        ScreenEvents.AFTER_INIT.register(SortButtons::onScreenInit);
    }

    private static void onScreenInit(
            Minecraft client,
            Screen parent,
            int width,
            int height
    ) {
        if (!(parent instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        boolean supported = screen instanceof ContainerScreen
                || screen instanceof ShulkerBoxScreen
                || screen instanceof InventoryScreen;
        if (!supported) {
            return;
        }

        ClientPreferences.Layout layout = screen instanceof InventoryScreen
                ? ClientPreferences.Layout.INVENTORY
                : ClientPreferences.Layout.CHESTS;
        // && binds tighter than ||. Shulker boxes always get transfers, and chest screens get them
        // only when their ChestMenu container has 27 or 54 slots.
        boolean transfers = screen instanceof ShulkerBoxScreen
                || layout == ClientPreferences.Layout.CHESTS
                && screen.getMenu() instanceof ChestMenu chestMenu
                && (chestMenu.getContainer().getContainerSize() == 27
                || chestMenu.getContainer().getContainerSize() == 54);
        int buttonCount = transfers ? 6 : 4;
        double scale = ClientPreferences.scale(layout);
        // Never below BASE_GAP. At scale 1.5 the gap becomes round(3.0) = 3.
        int gap = Math.max(BASE_GAP, (int) Math.round(BASE_GAP * scale));
        // Fits all buttons and gaps into the screen height. With 6 buttons, gap 2 and height 240,
        // maxSize = (240 − 10) / 6 = 38, so size = min(20, 38) = 20.
        int maxSize = (height - gap * (buttonCount - 1)) / buttonCount;
        int size = Math.min((int) Math.round(BASE * scale), maxSize);
        // Too little room gives no buttons at all. For example, height 80 with 6 buttons gives
        // maxSize 11.
        if (size < 12) {
            return;
        }
        ClientPreferences.Position position = ClientPreferences.position(layout);

        List<PixelIconButton> buttons = new ArrayList<>(buttonCount);
        // The actions hold the menu, not the screen, so the weak map's value does not keep its key
        // alive; the settings button opens over the screen shown when it is pressed.
        var menu = screen.getMenu();

        add(screen, buttons, size, "sort.alphabetical", PixelIconButton.Icon.ALPHABET, () ->
                SortClientSender.requestSort(menu, SortMode.ALPHABETICAL));
        add(screen, buttons, size, "sort.category", PixelIconButton.Icon.CATEGORY, () ->
                SortClientSender.requestSort(menu, SortMode.CATEGORY));
        add(screen, buttons, size, "sort.quantity", PixelIconButton.Icon.QUANTITY, () ->
                SortClientSender.requestSort(menu, SortMode.QUANTITY));
        if (transfers) {
            add(screen, buttons, size,
                    screen instanceof ShulkerBoxScreen ? "transfer.inventory_to_shulker" : "transfer.inventory_to_chest",
                    PixelIconButton.Icon.TO_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.INVENTORY_TO_CHEST));
            add(screen, buttons, size,
                    screen instanceof ShulkerBoxScreen ? "transfer.shulker_to_inventory" : "transfer.chest_to_inventory",
                    PixelIconButton.Icon.FROM_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.CHEST_TO_INVENTORY));
        }
        add(screen, buttons, size, "settings.open", PixelIconButton.Icon.GEAR, () ->
                Minecraft.getInstance().setScreenAndShow(new InterfaceSettingsScreen(Minecraft.getInstance().screen)));

        // Placed once now so the buttons have positions before the first frame; the render hook
        // keeps them placed afterwards.
        Group group = new Group(buttons, layout, transfers, size, gap);
        place(screen, group, position, width, height);
        ACTIVE_GROUPS.put(screen, group);
        // Set.add returns false for a screen already seen, which skips registering the hook again.
        if (RENDER_HOOKS.add(screen)) {
            ScreenEvents.beforeExtract(screen).register(SortButtons::onScreenRender);
        }
    }

    private static void onScreenRender(
            Screen parent,
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        if (!(parent instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        Group group = ACTIVE_GROUPS.get(screen);
        if (group == null) {
            return;
        }
        // Uses the screen's current size and the current position preference, so the column
        // follows changes without another init.
        place(screen, group, ClientPreferences.position(group.layout), screen.width, screen.height);
    }

    private static void place(
            AbstractContainerScreen<?> screen,
            Group group,
            ClientPreferences.Position position,
            int width,
            int height
    ) {
        int size = group.size;
        int gap = group.gap;
        int count = group.buttons.size();
        int[] bounds = calculateBounds(screen, group.layout, count, size, gap, position, width, height);
        // No fit means the whole group is hidden, not partly shown. A later frame can make it
        // visible again.
        if (bounds == null) {
            for (PixelIconButton button : group.buttons) {
                button.visible = false;
            }
            return;
        }
        int x = bounds[0];
        int y = bounds[1];
        for (int index = 0; index < count; index++) {
            PixelIconButton button = group.buttons.get(index);
            button.visible = true;
            button.setX(x);
            // Stacked downward from the resolved top. With size 20 and gap 2, the buttons start at
            // y, y+22, y+44 and so on.
            button.setY(y + index * (size + gap));
        }
    }

    /**
     * Returns {x, y, size, total height} for the whole column, or null when ButtonPlacement finds
     * no spot; place uses only the first two values.
     */
    static int[] calculateBounds(
            AbstractContainerScreen<?> screen,
            ClientPreferences.Layout layout,
            int count,
            int size,
            int gap,
            ClientPreferences.Position position,
            int width,
            int height
    ) {
        // Column height: with 6 buttons of 20 and gap 2, total = 120 + 10 = 130.
        int total = size * count + gap * (count - 1);
        var geometry = (AbstractContainerScreenAccessor) screen;
        int menuX = guiLeftForLayout(screen, width);
        int menuY = geometry.ixnevik$getTopPos();
        int menuW = geometry.ixnevik$getImageWidth();
        int menuH = geometry.ixnevik$getImageHeight();

        int x;
        int y;
        if (position.custom()) {
            // The stored position is scaled over the free span. For example, 0.5 with width 400
            // and size 20 gives round(0.5 × 380) = 190.
            x = (int) Math.round(position.x() * Math.max(0, width - size));
            if (layout == ClientPreferences.Layout.INVENTORY) {
                // Adds how far the inventory panel is shifted from centre, so a custom spot moves
                // with the panel.
                x += inventoryShift(screen, width);
            }
            y = (int) Math.round(position.y() * Math.max(0, height - total));
        } else {
            // Default spot is just outside the menu's right edge. With menuX 100, menuW 176 and
            // size 20: right = 280, left = 76, and the column is vertically centred on the menu.
            int right = menuX + menuW + GUI_GAP;
            int left = menuX - GUI_GAP - size;
            y = menuY + (menuH - total) / 2;
            boolean effects = screen instanceof InventoryScreen
                    && Minecraft.getInstance().player != null
                    && !Minecraft.getInstance().player.getActiveEffects().isEmpty();
            // On the inventory screen with active effects, the left side is preferred.
            int preferred = effects ? left : right;
            // If the preferred side would go off screen, the other side is used without being
            // checked; ButtonPlacement.resolve handles any remaining overlap.
            x = preferred + size <= width && preferred >= 0 ? preferred : (preferred == right ? left : right);
        }

        // The recipe book area counts as an obstacle only while it is open on the inventory
        // screen.
        var recipeRect = recipeBookOpen(screen)
                ? ButtonPlacement.recipeBookRect(width, height)
                : null;
        var resolved = ButtonPlacement.resolve(
                width,
                height,
                new ButtonPlacement.Rect(x, y, size, total),
                new ButtonPlacement.Rect(menuX, menuY, menuW, menuH),
                recipeRect,
                GUI_GAP
        );
        if (resolved == null) {
            return null;
        }
        return new int[] {resolved.x(), resolved.y(), size, total};
    }

    /**
     * True only for an InventoryScreen with a player present whose RecipeBookMenu type is marked
     * open in the player's recipe book.
     */
    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen) {
        return screen instanceof InventoryScreen
                && Minecraft.getInstance().player != null
                && screen.getMenu() instanceof RecipeBookMenu recipeMenu
                && Minecraft.getInstance().player.getRecipeBook().isOpen(recipeMenu.getRecipeBookType());
    }

    /**
     * Horizontal offset of the inventory panel from the plain centred position, and 0 for every
     * other screen.
     */
    static int inventoryShift(AbstractContainerScreen<?> screen, int width) {
        if (!(screen instanceof InventoryScreen)) {
            return 0;
        }
        // For example, width 400 and imageWidth 176 give centered = 112. With the recipe book open
        // and width ≥ 379, the shift is 200 − 11 − 112 = 77.
        int centered = (width - ((AbstractContainerScreenAccessor) screen).ixnevik$getImageWidth()) / 2;
        if (recipeBookOpen(screen) && width >= 379) {
            return width / 2 - 11 - centered;
        }
        // Otherwise it is the screen's real left position minus the centred one, which is 0 when
        // the panel is not moved.
        return ((AbstractContainerScreenAccessor) screen).ixnevik$getLeftPos() - centered;
    }

    /**
     * For non-inventory screens this is just the centred left edge; for the inventory it matches
     * the shifted panel.
     */
    static int guiLeftForLayout(AbstractContainerScreen<?> screen, int width) {
        return (width - ((AbstractContainerScreenAccessor) screen).ixnevik$getImageWidth()) / 2
                + inventoryShift(screen, width);
    }

    private static void add(
            AbstractContainerScreen<?> screen,
            List<PixelIconButton> buttons,
            int size,
            String key,
            PixelIconButton.Icon icon,
            Runnable action
    ) {
        // Created at (0, 0) because place sets the real position right after all the buttons
        // exist.
        PixelIconButton button = new PixelIconButton(0, 0, size, key, icon, action);
        // The tooltip uses the same translation key as the button's message.
        button.setTooltip(Tooltip.create(ClientTranslations.component(key)));
        ((ScreenAccessor) screen).ixnevik$addRenderableWidget(button);
        // The list order is the top-to-bottom order that place stacks the buttons in.
        buttons.add(button);
    }

    /**
     * The transfers field records whether the transfer buttons were included.
     */
    private record Group(
            List<PixelIconButton> buttons,
            ClientPreferences.Layout layout,
            boolean transfers,
            int size,
            int gap
    ) {
    }
}
