/*
 * Drives the settings screen, opened over a chest or inventory screen, through clicks, drags and
 * scrolls, then reads the saved properties file to check what Save wrote. The first test checks
 * that the chests tab and the inventory tab each keep their own button size, that Reset restores
 * only the tab shown, and that Save returns to the chest screen and lays it out again. The second
 * checks that dragging the group in the preview moves the real buttons by the same offset. The
 * third checks that clicks on the preview's inventory grid toggle protected-slot bits. All
 * coordinates rest on the window size the base class sets.
 */
package com.ixnevik.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class InterfaceSettingsScreenTest extends NeoForgeGameTest {
    @Test
    void tabsKeepTheirOwnSizeResetRestoresItAndSaveWritesBothAndReinitsTheChestScreen() throws Exception {
        ContainerScreen chestScreen = game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST));
        Game.press("settings.open");
        assertInstanceOf(InterfaceSettingsScreen.class, Minecraft.getInstance().screen);
        Game.render(0, 0);

        AbstractWidget slider = Game.widgetWithMessage("Button size: 100%");
        // A click at the right end of the slider gives the largest size, which later reads 200% on
        // the chests tab.
        Game.click(slider.getX() + slider.getWidth() - 1, slider.getY() + 4, 0);
        Game.click(Game.widgetWithMessage("Player Inventory"));
        slider = Game.widgetWithMessage("Button size: 100%");
        // The inventory tab shows 100% again because its size is kept separately; a click at the
        // slider's left end gives 75%.
        Game.click(slider.getX(), slider.getY() + 4, 0);
        Game.widgetWithMessage("Button size: 75%");
        // Reset brings only the inventory tab back to 100%; switching back shows that the chests
        // tab still holds 200%.
        Game.click(Game.widgetWithMessage("Reset"));
        Game.widgetWithMessage("Button size: 100%");
        Game.click(Game.widgetWithMessage("Chests & Shulker Boxes"));
        Game.widgetWithMessage("Button size: 200%");
        Game.click(Game.widgetWithMessage("Save"));

        // Save closes the settings and returns to the very same chest screen object, not a new
        // one.
        assertSame(chestScreen, Minecraft.getInstance().screen);
        Properties saved = savedPreferences();
        assertEquals("2.0", saved.getProperty("chests.scale"));
        assertEquals("1.0", saved.getProperty("inventory.scale"));
        assertEquals("2", saved.getProperty("inventory.anchorVersion"));
        // Seven 40-pixel buttons and their gaps do not fit the screen's height: they shrink to 35.
        assertTrue(buttons(chestScreen).stream().allMatch(button -> button.getWidth() == 35));
    }

    @Test
    void draggingTheGroupInThePreviewMovesTheButtonsByAsMuchAndTheInventoryGroupFollowsTheMenu()
            throws Exception {
        ContainerScreen chestScreen = game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST));
        PixelIconButton first = buttons(chestScreen).getFirst();
        int x = first.getX();
        int y = first.getY();
        Game.press("settings.open");
        // The preview shows the column beside the chest around (330, 120) in this frame.
        Game.render(0, 0);
        // A right click (button 1) on the group is not taken, so only the left-button drag below
        // moves it.
        assertFalse(Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(330, 120, 1), false));
        drag(330, 120, -260, 20);
        Game.click(Game.widgetWithMessage("Save"));
        Properties saved = savedPreferences();
        // The stored x and y are the buttons' new pixel position divided by 460 and by 118; the
        // drag of (-260, 20) puts them at (x - 260, y + 20).
        assertEquals((x - 260) / 460.0, Double.parseDouble(saved.getProperty("chests.x")), 1e-9);
        assertEquals((y + 20) / 118.0, Double.parseDouble(saved.getProperty("chests.y")), 1e-9);
        // Every button in the column shares this x, so all of them moved by -260.
        for (PixelIconButton button : buttons(chestScreen)) assertEquals(x - 260, button.getX());
        assertEquals(y + 20, buttons(chestScreen).getFirst().getY());

        // The open recipe book pushes the inventory right; the group keeps its place beside it.
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, true);
        InventoryScreen inventory = game.openInventory();
        int pushed = menuRect(inventory).x();
        x = buttons(inventory).getFirst().getX();
        y = buttons(inventory).getFirst().getY();
        Game.press("settings.open");
        // The preview shows the column beside the inventory around (419, 100) in this frame.
        Game.render(0, 0);
        drag(419, 100, 30, 20);
        Game.click(Game.widgetWithMessage("Save"));
        assertEquals(List.of(x + 30, y + 20), List.of(buttons(inventory).getFirst().getX(),
                buttons(inventory).getFirst().getY()));
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, false);
        inventory = game.openInventory();
        // With the book closed the menu moves left by (pushed - new left edge), and the buttons
        // move left by just as much, keeping their place beside the menu.
        assertEquals(x + 30 - (pushed - menuRect(inventory).x()), buttons(inventory).getFirst().getX());
    }

    @Test
    void clicksOnTheInventoryGridToggleProtectedSlotsWhereverThePreviewIsScrolledAndResetClearsThem()
            throws Exception {
        // A 380-pixel-wide window with the recipe book open is the layout for which the frame
        // coordinates below hold.
        Minecraft.getInstance().windowWidth = 380;
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, true);
        game.openInventory();
        Game.press("settings.open");
        Screen settings = Minecraft.getInstance().screen;
        // In this frame the preview shows the first storage slot (inventory slot 9) at (187, 126).
        Game.render(0, 0);
        // The left click lands inside slot 9 and sets bit 0. The right click at x 213 toggles
        // nothing, since bit 1 is absent from the saved mask.
        Game.click(195, 134, 0);
        Game.click(213, 134, 1);
        // A step down moves the grid up a row; with Shift held, a step moves it left a column.
        assertTrue(settings.mouseScrolled(195, 134, 0, -1));
        Game.click(195, 134, 0);
        Minecraft.getInstance().setShiftDown(true);
        assertTrue(settings.mouseScrolled(195, 134, 0, -1));
        // After the Shift step, the point falls on slot 19, which is bit 10.
        Game.click(195, 134, 0);
        Game.click(Game.widgetWithMessage("Save"));
        // Bits 0, 9 and 10 give 1 + 512 + 1024 = 1537; the mask is saved as this decimal number.
        String toggled = String.valueOf(1 | 1 << 9 | 1 << 10);
        assertEquals(toggled, savedPreferences().getProperty("inventory.protectedSlots"));

        // Reset on the chests tab keeps them; on the inventory tab it clears them.
        Game.press("settings.open");
        Game.click(Game.widgetWithMessage("Chests & Shulker Boxes"));
        Game.click(Game.widgetWithMessage("Reset"));
        Game.click(Game.widgetWithMessage("Save"));
        assertEquals(toggled, savedPreferences().getProperty("inventory.protectedSlots"));
        Game.press("settings.open");
        // No tab is clicked here: the settings open on the inventory tab over the inventory
        // screen, so Reset clears the mask to 0.
        Game.click(Game.widgetWithMessage("Reset"));
        Game.click(Game.widgetWithMessage("Save"));
        assertEquals("0", savedPreferences().getProperty("inventory.protectedSlots"));
    }

    /** Presses the left button at (x, y), drags by (dx, dy) in two moves and releases. */
    private static void drag(int x, int y, int dx, int dy) {
        Screen settings = Minecraft.getInstance().screen;
        // The press must land on the group, or the drags that follow move nothing.
        assertTrue(settings.mouseClicked(new MouseButtonEvent(x, y, 0), false));
        // Two half moves, each reporting half the delta, add up to exactly (dx, dy); for example,
        // -260 becomes two moves of -130.
        settings.mouseDragged(new MouseButtonEvent(x + dx / 2.0, y + dy / 2.0, 0), dx / 2.0, dy / 2.0);
        settings.mouseDragged(new MouseButtonEvent(x + dx, y + dy, 0), dx / 2.0, dy / 2.0);
        assertTrue(settings.mouseReleased(new MouseButtonEvent(x + dx, y + dy, 0)));
        // Released: further moves leave the group where it is.
        settings.mouseDragged(new MouseButtonEvent(x, y, 0), -dx, -dy);
    }
}
