/*
 * Adds a vertical column of PixelIconButtons to chest, shulker box and player inventory screens on
 * the client. When a screen initialises, it picks the chest or inventory layout, sizes the buttons
 * from that layout's scale, and builds three sort buttons, two transfer buttons when allowed, and
 * a settings button. It then records them as a Group keyed by screen in a weak map. Before every
 * render it reads the layout's position again and places the group once more, hiding all buttons
 * when calculateBounds returns null. The starting spot, either custom or beside the container, is
 * passed to ButtonPlacement.resolve together with the menu rectangle and any open recipe book
 * rectangle.
 */
package com.ixnevik.forge.client;

import com.ixnevik.common.layout.ButtonPlacement;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.forge.network.SortRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.RecipeBookMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ixnevik", value = Dist.CLIENT)
public final class SortButtons
{
    /**
     * BASE is the button size at scale 1, BASE_GAP is the minimum spacing between buttons, and
     * GUI_GAP is the distance kept from the container GUI.
     */
    private static final int BASE = 20;
    private static final int BASE_GAP = 2;
    private static final int GUI_GAP = 4;
    /**
     * The map is read only by onScreenRender, and a screen that initialises again replaces its own
     * entry.
     */
    private static final Map<AbstractContainerScreen<?>, Group> ACTIVE_GROUPS = new WeakHashMap<>();

    static
    {
        // This runs once when the class loads, and only if the forge.enableGameTest system
        // property is true.
        if (Boolean.getBoolean("forge.enableGameTest")) ForgeClientChecks.register();
    }

    private SortButtons()
    {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post e)
    {
        if (!(e.getScreen() instanceof AbstractContainerScreen<?> screen))
        {
            return;
        }
        if (!(screen instanceof ContainerScreen)
                && !(screen instanceof ShulkerBoxScreen)
                && !(screen instanceof InventoryScreen))
        {
            return;
        }

        // Only shulker boxes and plain 27- or 54-slot chests get the transfer buttons.
        ClientPreferences.Layout layout = !(screen instanceof InventoryScreen)
                ? ClientPreferences.Layout.CHESTS : ClientPreferences.Layout.INVENTORY;
        boolean transfers = (screen instanceof ShulkerBoxScreen) || (layout == ClientPreferences.Layout.CHESTS
                && screen.getMenu() instanceof ChestMenu menu
                && (menu.getContainer().getContainerSize() == 27 || menu.getContainer().getContainerSize() == 54));
        // Six buttons are three sort buttons, two transfer buttons and settings; without transfers
        // there are four.
        int count = transfers ? 6 : 4;

        // Button size and the gap between the group's own buttons follow the
        // configured scale; the size is clamped so the whole group still fits
        // the screen height.
        double scale = ClientPreferences.scale(layout);
        int gap = Math.max(BASE_GAP, (int) Math.round(BASE_GAP * scale));
        int maxSize = (e.getScreen().height - (count - 1) * gap) / count;
        // For example, scale 1.5 gives gap 3 and size 30. On a screen 200 pixels high with 6
        // buttons, maxSize is (200 - 15) / 6 = 30, so the size stays 30.
        int size = Math.min((int) Math.round(BASE * scale), maxSize);
        // Below 12 pixels no buttons are added and no group is stored, so the render handler finds
        // nothing for this screen.
        if (size < 12) return;

        ClientPreferences.Position position = ClientPreferences.position(layout);
        List<PixelIconButton> buttons = new ArrayList<>(count);
        // The actions hold the menu, not the screen, so the weak map's value does not keep its key
        // alive; the settings button opens over the screen shown when it is pressed.
        var menu = screen.getMenu();
        add(e::addListener, buttons, size, "sort.alphabetical", PixelIconButton.Icon.ALPHABET,
                () -> SortClientSender.requestSort(menu, SortMode.ALPHABETICAL));
        add(e::addListener, buttons, size, "sort.category", PixelIconButton.Icon.CATEGORY,
                () -> SortClientSender.requestSort(menu, SortMode.CATEGORY));
        add(e::addListener, buttons, size, "sort.quantity", PixelIconButton.Icon.QUANTITY,
                () -> SortClientSender.requestSort(menu, SortMode.QUANTITY));
        if (transfers)
        {
            add(e::addListener, buttons, size, screen instanceof ShulkerBoxScreen
                            ? "transfer.inventory_to_shulker" : "transfer.inventory_to_chest",
                    PixelIconButton.Icon.TO_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.INVENTORY_TO_CHEST));
            add(e::addListener, buttons, size, screen instanceof ShulkerBoxScreen
                            ? "transfer.shulker_to_inventory" : "transfer.chest_to_inventory",
                    PixelIconButton.Icon.FROM_CHEST,
                    () -> SortClientSender.requestTransfer(menu, SortRequest.Action.CHEST_TO_INVENTORY));
        }
        add(e::addListener, buttons, size, "settings.open", PixelIconButton.Icon.GEAR,
                () -> Minecraft.getInstance().setScreenAndShow(new InterfaceSettingsScreen(Minecraft.getInstance().screen)));

        Group group = new Group(buttons, layout, transfers, size, gap, position.custom());
        // Placing the buttons right away gives them valid positions before the first render event.
        place(screen, group, position, e.getScreen().width, e.getScreen().height);
        ACTIVE_GROUPS.put(screen, group);
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Pre e)
    {
        // This runs every frame, so a changed position preference or a toggled recipe book moves
        // the buttons without a new init.
        if (!(e.getScreen() instanceof AbstractContainerScreen<?> screen)) return;
        Group group = ACTIVE_GROUPS.get(screen);
        if (group == null) return;

        place(screen, group, ClientPreferences.position(group.layout), screen.width, screen.height);
    }

    /**
     * Stacks the buttons in list order at a step of size + gap, starting at the resolved corner.
     */
    private static void place(AbstractContainerScreen<?> screen, Group group,
                              ClientPreferences.Position position, int width, int height)
    {
        int size = group.size;
        int gap = group.gap;
        int count = group.buttons.size();
        int[] bounds = calculateBounds(screen, group.layout, count, size, gap, position, width, height);
        if (bounds == null)
        {
            for (PixelIconButton button : group.buttons) button.visible = false;
            return;
        }

        int x = bounds[0];
        int y = bounds[1];
        for (int i = 0; i < count; i++)
        {
            PixelIconButton button = group.buttons.get(i);
            button.visible = true;
            button.setX(x);
            button.setY(y + i * (size + gap));
        }
    }

    /**
     * Returns x, y, size and the total column height, or null when ButtonPlacement.resolve finds
     * no spot. For 6 buttons of 20 with gap 2, the total is 130.
     */
    static int[] calculateBounds(AbstractContainerScreen<?> screen, ClientPreferences.Layout layout, int count,
                                 int size, int gap, ClientPreferences.Position position, int width, int height)
    {
        int total = count * size + (count - 1) * gap;
        int menuX = guiLeftForLayout(screen, width);
        int menuY = screen.getGuiTop();
        int menuW = screen.getXSize();
        int menuH = screen.getYSize();

        int x, y;
        if (position.custom())
        {
            // The custom x and y scale the free space. For example, x 0.5 on a width of 400 with
            // size 20 gives 190. The inventory layout adds the inventory's shift so the column
            // follows the moved screen.
            x = (int) Math.round(position.x() * Math.max(0, width - size));
            if (layout == ClientPreferences.Layout.INVENTORY) x += inventoryShift(screen, width);
            y = (int) Math.round(position.y() * Math.max(0, height - total));
        }
        else
        {
            int right = menuX + menuW + GUI_GAP;
            int left = menuX - GUI_GAP - size;
            // The default position is vertically centred on the container GUI.
            y = menuY + (menuH - total) / 2;

            boolean effects = screen instanceof InventoryScreen
                    && Minecraft.getInstance().player != null
                    && !Minecraft.getInstance().player.getActiveEffects().isEmpty();
            // The inventory with active effects prefers the left side; everything else prefers the
            // right. If the preferred side runs off screen the other side is used unchecked, and
            // resolve handles the final fit.
            int preferred = effects ? left : right;
            x = preferred + size <= width && preferred >= 0
                    ? preferred : (preferred == right ? left : right);
        }

        // This is null unless the inventory recipe book is open.
        ButtonPlacement.Rect obstruction = recipeBookBounds(screen, width, height);
        ButtonPlacement.Rect resolved = ButtonPlacement.resolve(width, height,
                new ButtonPlacement.Rect(x, y, size, total),
                new ButtonPlacement.Rect(menuX, menuY, menuW, menuH),
                obstruction, GUI_GAP);
        return resolved == null ? null : new int[]{resolved.x(), resolved.y(), size, total};
    }

    private static ButtonPlacement.Rect recipeBookBounds(AbstractContainerScreen<?> screen, int width, int height)
    {
        if (!recipeBookOpen(screen)) return null;
        return ButtonPlacement.recipeBookRect(width, height);
    }

    /**
     * Needs an inventory screen, a player, a RecipeBookMenu, and that menu's book type open in the
     * player's recipe book.
     */
    private static boolean recipeBookOpen(AbstractContainerScreen<?> screen)
    {
        return screen instanceof InventoryScreen
                && Minecraft.getInstance().player != null
                && screen.getMenu() instanceof RecipeBookMenu menu
                && Minecraft.getInstance().player.getRecipeBook().isOpen(menu.getRecipeBookType());
    }

    /**
     * Horizontal offset of the inventory screen from its centred position,
     * e.g. while the recipe book is open.
     */
    static int inventoryShift(AbstractContainerScreen<?> screen, int width)
    {
        if (!(screen instanceof InventoryScreen)) return 0;
        int centered = (width - screen.getXSize()) / 2;
        // With the book open and a width of at least 379, the shift is computed from the screen
        // width instead of being read from getGuiLeft.
        if (recipeBookOpen(screen) && width >= 379)
        {
            return width / 2 - 11 - centered;
        }
        return screen.getGuiLeft() - centered;
    }

    /**
     * For non-inventory screens this is always the centred left edge, whatever getGuiLeft reports.
     */
    static int guiLeftForLayout(AbstractContainerScreen<?> screen, int width)
    {
        return (width - screen.getXSize()) / 2 + inventoryShift(screen, width);
    }

    /**
     * Buttons start at 0,0 because place positions them. Each one is registered with the screen
     * and also appended to the list, whose order is the top-to-bottom order. The translation key
     * also serves as the tooltip.
     */
    private static void add(Consumer<PixelIconButton> register, List<PixelIconButton> buttons, int size,
                            String translationKey, PixelIconButton.Icon icon, Runnable action)
    {
        PixelIconButton button = new PixelIconButton(0, 0, size, translationKey, icon, action);
        button.setTooltip(Tooltip.create(ClientTranslations.component(translationKey)));
        register.accept(button);
        buttons.add(button);
    }

    /**
     * Size and gap are fixed when the screen initialises, and layout is used to look up the
     * current position on each render.
     */
    private record Group(List<PixelIconButton> buttons, ClientPreferences.Layout layout, boolean transfers,
                         int size, int gap, boolean custom)
    {
    }
}
