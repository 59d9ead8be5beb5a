/*
 * Checks where the sort buttons appear and how they behave. Chest, double chest and shulker box
 * screens get seven buttons and the inventory gets four, stacked 22 pixels apart in a column 4
 * pixels right of the menu. When the inventory group is stored under the menu, it is laid out as a
 * row instead. Further tests check that the buttons avoid the recipe book and the effect list,
 * hide on a narrow screen with the book open, and draw a marker over each protected slot in a
 * rendered frame. The last test checks that a closed chest screen can be garbage-collected.
 */
package com.ixnevik.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.common.layout.ButtonPlacement;

import example.Game;

import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class SortButtonsTest extends NeoForgeGameTest {
    @Test
    void chestsAndShulkerBoxesGetSevenButtonsTheInventoryFourInAColumnBesideTheMenuOrARowBelowIt() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        ChestBlockEntity other = game.placeChest(new BlockPos(2, 64, 0), Blocks.CHEST);
        List<Supplier<AbstractContainerScreen<?>>> screens = List.of(() -> game.openChest(chest),
                () -> game.openChest(new CompoundContainer(chest, other)),
                () -> game.openShulkerBox(game.placeShulkerBox(new BlockPos(0, 64, 1))), game::openInventory);
        for (Supplier<AbstractContainerScreen<?>> open : screens) {
            AbstractContainerScreen<?> screen = open.get();
            List<PixelIconButton> buttons = buttons(screen);
            assertEquals(screen instanceof InventoryScreen ? 4 : 7, buttons.size());
            for (int i = 0; i < buttons.size(); i++) {
                assertTrue(buttons.get(i).visible && buttons.get(i).active);
                assertEquals(menuRect(screen).right() + 4, buttons.get(i).getX());
                // Each step is 22 pixels: a 20-pixel button and a 2-pixel gap at the default size.
                assertEquals(buttons.getFirst().getY() + i * 22, buttons.get(i).getY());
            }
        }

        // Placed under the inventory, where a column would hang below it, the group is a row.
        ClientPreferences.apply(ClientPreferences.Layout.INVENTORY, 1.0, 0.5, 1.0);
        InventoryScreen inventory = game.openInventory();
        List<PixelIconButton> row = buttons(inventory);
        for (int i = 0; i < row.size(); i++) {
            assertTrue(row.get(i).visible);
            assertTrue(row.get(i).getY() >= menuRect(inventory).bottom());
            assertEquals(row.getFirst().getY(), row.get(i).getY());
            assertEquals(row.getFirst().getX() + i * 22, row.get(i).getX());
        }
    }

    @Test
    void buttonsKeepClearOfTheRecipeBookAndTheEffectListAndHideOnANarrowScreenWithTheBookOpen() {
        // A stored position left of the inventory lies on the open recipe book.
        ClientPreferences.apply(ClientPreferences.Layout.INVENTORY, 1.0, 0.0, 0.5);
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, true);
        InventoryScreen inventory = game.openInventory();
        for (PixelIconButton button : buttons(inventory)) {
            assertTrue(button.visible);
            // recipeBookRect(480, 270) is the book's area in the default window that the base
            // class sets.
            assertFalse(rect(button).intersects(ButtonPlacement.recipeBookRect(480, 270)));
            assertFalse(rect(button).intersects(menuRect(inventory)));
        }

        // Status effects are listed right of the inventory, 120 wide: the buttons go left of it.
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, false);
        ClientPreferences.reset(ClientPreferences.Layout.INVENTORY);
        game.player.getActiveEffects().addAll(List.of("speed", "haste", "luck"));
        inventory = game.openInventory();
        ButtonPlacement.Rect menu = menuRect(inventory);
        // The effect list starts 2 pixels right of the menu, is 120 wide, and is 2 * 33 + 32 tall
        // for the three effects added above.
        ButtonPlacement.Rect effects = new ButtonPlacement.Rect(menu.right() + 2, menu.y(), 120, 2 * 33 + 32);
        for (PixelIconButton button : buttons(inventory)) {
            assertTrue(button.visible);
            assertFalse(rect(button).intersects(effects));
            assertFalse(rect(button).intersects(menu));
        }

        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, true);
        // At 300 pixels wide with the book open, all four buttons remain children of the screen
        // but are neither visible nor active.
        Minecraft.getInstance().windowWidth = 300;
        List<PixelIconButton> hidden = buttons(game.openInventory());
        assertEquals(4, hidden.size());
        assertTrue(hidden.stream().noneMatch(button -> button.visible || button.active));
    }

    @Test
    void aMarkerIsDrawnOverEachProtectedSlot() {
        // Bits 0, 12 and 26 stand for inventory slots 9, 21 and 35, the slots expected to be
        // marked below.
        ClientPreferences.applyProtectedSlots(1 | 1 << 12 | 1 << 26);
        AbstractContainerScreen<?> screen = game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST));
        BufferedImage frame = Game.render(0, 0);
        ButtonPlacement.Rect menu = menuRect(screen);
        for (Slot slot : screen.getMenu().slots) {
            int index = slot.getContainerSlot();
            boolean marked = slot.container == game.inventory && (index == 9 || index == 21 || index == 35);
            // Slot x and y are relative to the menu, so adding the menu's corner gives the slot's
            // top-left pixel in the frame.
            int x = menu.x() + slot.x;
            int y = menu.y() + slot.y;
            // A marked slot shows the first value at its corner and the second one pixel in; an
            // unmarked slot shows the same value at both points.
            assertEquals(marked ? 0xFFFFD36A : 0xFF8B8B8B, frame.getRGB(x, y), "slot " + slot.index);
            assertEquals(marked ? 0xFF161616 : 0xFF8B8B8B, frame.getRGB(x + 1, y + 1), "slot " + slot.index);
        }
    }

    @Test
    void aClosedChestScreenCanBeCollected() throws InterruptedException {
        WeakReference<AbstractContainerScreen<?>> closed =
                new WeakReference<>(game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST)));
        // Opening the inventory replaces the chest screen, which is then no longer referenced by
        // the shown code.
        game.openInventory();
        // System.gc is only a request, so up to 50 rounds with 10 ms pauses are tried, stopping as
        // soon as the reference clears.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(closed.get());
    }
}
