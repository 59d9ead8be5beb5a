/*
 * Adds a strip of icon buttons to chest, shulker box and player inventory screens, and draws a
 * marker over protected player inventory slots after each render. onScreenInit builds the buttons,
 * registers them with the screen, places them once and stores them in a weak map keyed by screen.
 * onScreenRender places them again before every frame from the current preferences, so position
 * changes and resizes take effect without rebuilding. calculateBounds picks a starting point,
 * collects rectangles to avoid, and hands both to AdaptiveButtonLayout; place then applies the
 * result as a row or a column.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.inventory.ProtectedSlots;
import com.ixnevik.common.layout.AdaptiveButtonLayout;
import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.common.layout.SettingsPreview;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.neoforge.network.SortRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "ixnevik", value = Dist.CLIENT)
public final class SortButtons {
    private static final int BASE = 20;
    private static final int BASE_GAP = 2;
    private static final int GUI_GAP = 4;
    /**
     * Weak keys let a closed screen and its buttons be collected without an explicit removal.
     * Entries are only added in onScreenInit and only read in onScreenRender.
     */
    private static final Map<AbstractContainerScreen<?>, Group> ACTIVE_GROUPS = new WeakHashMap<>();

    private SortButtons() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Only the generic container, shulker box and player inventory screens get buttons; every
        // other container screen returns here untouched.
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || !(screen instanceof ContainerScreen
                || screen instanceof ShulkerBoxScreen
                || screen instanceof InventoryScreen)) {
            return;
        }
        // Called before any position preference is read below.
        ClientPreferences.migrateInventoryPosition(screen.height);
        ClientPreferences.Layout layout = screen instanceof InventoryScreen
                ? ClientPreferences.Layout.INVENTORY
                : ClientPreferences.Layout.CHESTS;
        // Transfer buttons are only offered for shulker boxes and single or double chests
        boolean transfers = screen instanceof ShulkerBoxScreen || layout == ClientPreferences.Layout.CHESTS
                && screen.getMenu() instanceof ChestMenu menu
                && (menu.getContainer().getContainerSize() == 27 || menu.getContainer().getContainerSize() == 54);
        // Seven buttons when the three transfer actions apply, otherwise four: three sorts plus
        // settings.
        int count = transfers ? 7 : 4;
        double scale = ClientPreferences.scale(layout);
        // The gap scales with the user's scale but never drops below BASE_GAP. For example, scale
        // 2.6 gives round(5.2)=5, while scale 0.5 gives round(1.0)=1, which is raised to 2.
        int gap = Math.max(BASE_GAP, (int) Math.round(BASE_GAP * scale));
        int size = SettingsPreview.buttonSize(scale, screen.height, count);
        // Buttons smaller than 12 pixels are not created at all. The screen then gets no group,
        // and onScreenRender has nothing to place.
        if (size < 12) {
            return;
        }
        ClientPreferences.Position position = ClientPreferences.position(layout);
        List<PixelIconButton> buttons = new ArrayList<>(count);
        // The actions hold the menu, not the screen, so the weak map's value does not keep its key
        // alive; the settings button opens over the screen shown when it is pressed.
        var menu = screen.getMenu();
        // The order of the add calls sets the order along the row or column: sorts first, then
        // transfers, then settings last.
        add(event::addListener, buttons, size, "sort.alphabetical", PixelIconButton.Icon.ALPHABET,
                () -> SortClientSender.requestSort(menu, SortMode.ALPHABETICAL));
        add(event::addListener, buttons, size, "sort.category", PixelIconButton.Icon.CATEGORY,
                () -> SortClientSender.requestSort(menu, SortMode.CATEGORY));
        add(event::addListener, buttons, size, "sort.quantity", PixelIconButton.Icon.QUANTITY,
                () -> SortClientSender.requestSort(menu, SortMode.QUANTITY));
        if (transfers) {
            add(event::addListener, buttons, size, "transfer.deposit_matching", PixelIconButton.Icon.MATCHING,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.DEPOSIT_MATCHING));
            add(event::addListener, buttons, size, screen instanceof ShulkerBoxScreen ? "transfer.inventory_to_shulker" : "transfer.inventory_to_chest",
                    PixelIconButton.Icon.TO_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.INVENTORY_TO_CHEST));
            add(event::addListener, buttons, size, screen instanceof ShulkerBoxScreen ? "transfer.shulker_to_inventory" : "transfer.chest_to_inventory",
                    PixelIconButton.Icon.FROM_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.CHEST_TO_INVENTORY));
        }
        add(event::addListener, buttons, size, "settings.open", PixelIconButton.Icon.GEAR,
                () -> Minecraft.getInstance().setScreenAndShow(new InterfaceSettingsScreen(Minecraft.getInstance().screen)));
        Group group = new Group(buttons, layout, transfers, size, gap, position.custom());
        // Placed once here so the buttons have coordinates before the first frame is drawn.
        place(screen, group, position, event.getScreen().width, event.getScreen().height);
        ACTIVE_GROUPS.put(screen, group);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre event) {
        if (event.getScreen() instanceof AbstractContainerScreen<?> screen) {
            Group group = ACTIVE_GROUPS.get(screen);
            if (group != null) {
                // Repositioning every frame picks up preference changes and recipe book toggles,
                // which change the obstacles and so the bounds.
                place(screen, group, ClientPreferences.position(group.layout),
                        screen.width, screen.height);
            }
        }
    }

    private static void place(AbstractContainerScreen<?> screen, Group group,
                              ClientPreferences.Position position, int width, int height) {
        // A narrow inventory with the recipe book open hides and disables every button rather than
        // fitting them in. calculateBounds has the same check and returns null, which the branch
        // below handles the same way.
        if (screen instanceof InventoryScreen && width < 379 && recipeBookOpen(screen)) {
            for (PixelIconButton button : group.buttons) {
                button.visible = false;
                button.active = false;
            }
            return;
        }
        int size = group.size;
        int gap = group.gap;
        int count = group.buttons.size();
        int[] bounds = calculateBounds(screen, group.layout, count, size, gap, position,
                width, height);
        if (bounds == null) {
            for (PixelIconButton button : group.buttons) {
                button.visible = false;
                button.active = false;
            }
            return;
        }
        int x = bounds[0];
        int y = bounds[1];
        for (int i = 0; i < count; i++) {
            PixelIconButton button = group.buttons.get(i);
            button.visible = true;
            button.active = true;
            // bounds[4] is 1 for a row, so the buttons step right; otherwise they step down. With
            // size 20 and gap 2, the third button sits 44 pixels from the start.
            button.setX(x + (bounds[4] == 1 ? i * (size + gap) : 0));
            button.setY(y + (bounds[4] == 1 ? 0 : i * (size + gap)));
        }
    }

    /**
     * Returns {x, y, width, height, orientation} for the whole group, or null when it should be
     * hidden. A custom position is stored as fractions of the free space. A default position hugs
     * the menu's right edge, or its left edge when the player has status effects. Either way,
     * AdaptiveButtonLayout then adjusts the result to avoid the menu, the recipe book and the
     * effect list.
     */
    static int[] calculateBounds(AbstractContainerScreen<?> screen, ClientPreferences.Layout layout,
                                 int count, int size, int gap, ClientPreferences.Position position,
                                 int width, int height) {
        if (screen instanceof InventoryScreen && width < 379 && recipeBookOpen(screen)) {
            return null;
        }
        int total = count * size + (count - 1) * gap;
        int menuX = guiLeftForLayout(screen, width);
        int menuY = ScreenGeometry.top(screen);
        int menuW = ScreenGeometry.width(screen);
        int menuH = ScreenGeometry.height(screen);
        int x;
        int y;
        if (position.custom()) {
            // Custom x is a fraction of the width minus one button: at width 400, size 20 and x
            // 0.5 it is round(0.5*380)=190. For the inventory, the shift between its actual and
            // centred left edge is added, so the buttons follow the menu when it moves.
            x = (int) Math.round(position.x() * Math.max(0, width - size));
            if (layout == ClientPreferences.Layout.INVENTORY) {
                x += inventoryShift(screen, width);
            }
            // Inventory layouts reserve one button height vertically; chest layouts reserve the
            // full length total.
            y = (int) Math.round(position.y() * Math.max(0,
                    height - (layout == ClientPreferences.Layout.INVENTORY ? size : total)));
        } else {
            int right = menuX + menuW + GUI_GAP;
            int left = menuX - GUI_GAP - size;
            // Centres the strip on the menu vertically. With menu height 166 and total 86 (four
            // 20-pixel buttons and three 2-pixel gaps), y is menuY+40.
            y = menuY + (menuH - total) / 2;
            boolean effects = screen instanceof InventoryScreen
                    && Minecraft.getInstance().player != null
                    && !Minecraft.getInstance().player.getActiveEffects().isEmpty();
            int preferred = effects ? left : right;
            // The preferred side is kept only if it lies fully on screen. Otherwise the opposite
            // side is taken without a check, and AdaptiveButtonLayout does the final fitting.
            x = preferred + size <= width && preferred >= 0 ? preferred
                    : preferred == right ? left : right;
        }
        List<ButtonPlacement.Rect> obstacles = new ArrayList<>();
        ButtonPlacement.Rect book = recipeBookBounds(screen, width, height);
        if (book != null) {
            obstacles.add(book);
        }
        // Keep clear of the status effect list drawn to the right of the inventory
        if (screen instanceof InventoryScreen && Minecraft.getInstance().player != null) {
            int countEffects = Minecraft.getInstance().player.getActiveEffects().size();
            int effectX = ScreenGeometry.left(screen) + ScreenGeometry.width(screen) + 2;
            int available = width - effectX;
            if (countEffects > 0 && available >= 32) {
                // Beyond five effects, the list is squeezed into a fixed span. With 7 effects,
                // step is 132/6=22 and the obstacle is 6*22+32=164 tall; 3 effects give
                // 2*33+32=98.
                int step = countEffects > 5 ? 132 / (countEffects - 1) : 33;
                obstacles.add(new ButtonPlacement.Rect(effectX, menuY,
                        available < 120 ? 32 : available - 7,
                        (countEffects - 1) * step + 32));
            }
        }
        // A null result means no placement was found, and the caller hides the group.
        AdaptiveButtonLayout.Layout resolved = AdaptiveButtonLayout.resolve(width, height,
                x, y, count, size, gap,
                new ButtonPlacement.Rect(menuX, menuY, menuW, menuH), obstacles,
                layout == ClientPreferences.Layout.INVENTORY,
                position.custom());
        if (resolved == null) {
            return null;
        }
        ButtonPlacement.Rect rect = resolved.bounds();
        // x, y, width, height, and 1 for a horizontal row or 0 for a vertical column
        return new int[]{rect.x(), rect.y(), rect.width(), rect.height(),
                resolved.horizontal() ? 1 : 0};
    }

    private static ButtonPlacement.Rect recipeBookBounds(AbstractContainerScreen<?> screen,
                                                         int width, int height) {
        // The rectangle depends only on the screen size and is added only while the book is open.
        return !recipeBookOpen(screen) ? null
                : ButtonPlacement.recipeBookRect(width, height);
    }

    @SubscribeEvent
    public static void drawProtectedSlots(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (!(screen instanceof InventoryScreen) && !(screen instanceof ContainerScreen)
                && !(screen instanceof ShulkerBoxScreen)) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // Skipped under the same narrow recipe book condition that hides the buttons.
        if (player == null || screen instanceof InventoryScreen && screen.width < 379
                && recipeBookOpen(screen)) {
            return;
        }
        int mask = ClientPreferences.protectedSlots();
        GuiGraphicsExtractor graphics = event.getGuiGraphics();
        for (Slot slot : screen.getMenu().slots) {
            // The identity check limits marks to the player's own slots. getContainerSlot gives
            // the inventory index that the protection mask is tested against.
            if (slot.container == player.getInventory()
                    && ProtectedSlots.contains(mask, slot.getContainerSlot())) {
                // Slot coordinates are relative to the menu, so the menu's top-left is added.
                int x = ScreenGeometry.left(screen) + slot.x;
                int y = ScreenGeometry.top(screen) + slot.y;
                graphics.fill(x, y, x + 6, y + 2, 0xFF16_1616);
                graphics.fill(x, y, x + 2, y + 6, 0xFF16_1616);
                graphics.fill(x, y, x + 5, y + 1, 0xFFFF_D36A);
                graphics.fill(x, y, x + 1, y + 5, 0xFFFF_D36A);
            }
        }
    }

    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen) {
        return screen instanceof InventoryScreen && Minecraft.getInstance().player != null
                && screen.getMenu() instanceof RecipeBookMenu menu
                && Minecraft.getInstance().player.getRecipeBook()
                .isOpen(menu.getRecipeBookType());
    }

    /**
     * Gives the offset between the inventory's actual left edge and where a centred menu of the
     * same width would sit, or zero for other screens. At width 400, menu width 176 centres at
     * 112, so a left edge of 189 gives a shift of 77.
     */
    static int inventoryShift(AbstractContainerScreen<?> screen, int width) {
        if (!(screen instanceof InventoryScreen)) {
            return 0;
        }
        int centered = (width - ScreenGeometry.width(screen)) / 2;
        return ScreenGeometry.left(screen) - centered;
    }

    static int guiLeftForLayout(AbstractContainerScreen<?> screen, int width) {
        return ScreenGeometry.left(screen);
    }

    /**
     * Creates the button at 0,0, since place sets its real position. It attaches a tooltip from
     * the same key and registers the button with the screen so it is drawn and clickable. It also
     * appends it to the list whose order place follows.
     */
    private static void add(Consumer<PixelIconButton> register,
                            List<PixelIconButton> buttons, int size, String key,
                            PixelIconButton.Icon icon, Runnable action) {
        PixelIconButton button = new PixelIconButton(0, 0, size, key, icon, action);
        button.setTooltip(Tooltip.create(ClientTranslations.component(key)));
        register.accept(button);
        buttons.add(button);
    }

    /**
     * Per-screen state captured at init, so later frames reuse the size and gap computed then
     * instead of recomputing them.
     */
    private record Group(List<PixelIconButton> buttons, ClientPreferences.Layout layout,
                         boolean transfers, int size, int gap, boolean custom) {
    }
}
