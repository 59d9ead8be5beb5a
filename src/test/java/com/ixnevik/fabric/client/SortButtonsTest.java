/*
 * Checks where the mod's PixelIconButton controls appear: six beside chest, double chest and
 * shulker box menus, and four on the player inventory. It also checks that tooltips follow the
 * chosen language, that buttons avoid an open recipe book, hide when the window is too narrow and
 * are left out when it is too short. A last test checks that a chest screen can be garbage
 * collected once it has been replaced. Buttons are picked from the screen's children, and their
 * rectangles are compared with the menu rectangle built from the screen's position and size.
 */
package com.ixnevik.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.common.layout.ButtonPlacement;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.inventory.RecipeBookType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class SortButtonsTest extends FabricGameTest {
    @Test
    void chestAndShulkerScreensGetSixButtonsBesideTheMenuAndTheInventoryFour() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        ChestBlockEntity other = game.placeChest(new BlockPos(2, 64, 0), Blocks.CHEST);
        // Suppliers open each screen only when the loop reaches it; the double chest reuses chest
        // as its left half.
        List<Supplier<AbstractContainerScreen<?>>> screens = List.of(() -> game.openChest(chest),
                () -> game.openChest(new CompoundContainer(chest, other)),
                () -> game.openShulkerBox(game.placeShulkerBox(new BlockPos(0, 64, 1))));
        for (Supplier<AbstractContainerScreen<?>> open : screens) {
            AbstractContainerScreen<?> screen = open.get();
            ButtonPlacement.Rect menu = menuRect(screen);
            assertEquals(6, buttons(screen).size());
            for (PixelIconButton button : buttons(screen)) {
                assertTrue(button.visible);
                // All six buttons share one column 4 pixels right of the menu's right edge.
                assertEquals(menu.right() + 4, button.getX());
                assertFalse(rect(button).intersects(menu));
            }
        }
        // Each openInventory call builds a new screen, so the tooltip check reads from a freshly
        // opened one.
        assertEquals(4, buttons(game.openInventory()).size());
        assertEquals("Sort alphabetically", buttons(game.openInventory()).getFirst().getTooltip().message().getString());
        // The first button is the alphabetical sort. After a language choice, its tooltip on a
        // newly opened chest screen reads in that language.
        ClientPreferences.applyLanguage("pt_br");
        assertEquals("Ordenar alfabeticamente",
                buttons(game.openChest(chest)).getFirst().getTooltip().message().getString());
    }

    @Test
    void buttonsAvoidAnOpenRecipeBookHideWhenNoSpotFitsAndVanishOnShortScreens() {
        // A stored position left of the inventory lies on the open recipe book.
        ClientPreferences.apply(ClientPreferences.Layout.INVENTORY, 1.0, 0.0, 0.5);
        // With the crafting recipe book open, the book takes the area that recipeBookRect gives
        // for a 480 by 270 window.
        game.player.getRecipeBook().setOpen(RecipeBookType.CRAFTING, true);
        AbstractContainerScreen<?> inventory = game.openInventory();
        ButtonPlacement.Rect book = ButtonPlacement.recipeBookRect(480, 270);
        // Buttons must move off the book and stay visible without covering the menu.
        for (PixelIconButton button : buttons(inventory)) {
            assertTrue(button.visible);
            assertFalse(rect(button).intersects(book));
            assertFalse(rect(button).intersects(menuRect(inventory)));
        }

        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        // At 180 wide no spot fits beside the chest menu: the six buttons are still added, but
        // none is visible.
        Minecraft.getInstance().windowWidth = 180;
        List<PixelIconButton> crowded = buttons(game.openChest(chest));
        assertEquals(6, crowded.size());
        assertTrue(crowded.stream().noneMatch(button -> button.visible));

        Minecraft.getInstance().windowWidth = 480;
        // At 60 high the buttons are not created at all, unlike the narrow case.
        Minecraft.getInstance().windowHeight = 60;
        assertTrue(buttons(game.openChest(chest)).isEmpty());
    }

    @Test
    void aClosedChestScreenCanBeCollected() throws InterruptedException {
        // Only a weak reference is kept, so the test itself does not hold the screen.
        WeakReference<AbstractContainerScreen<?>> closed =
                new WeakReference<>(game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST)));
        // Opening the inventory replaces the chest screen.
        game.openInventory();
        // Up to 50 collection attempts, 10 ms apart, stopping once the screen is gone. The final
        // check passes only if nothing still refers to the closed screen.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(closed.get());
    }
}
