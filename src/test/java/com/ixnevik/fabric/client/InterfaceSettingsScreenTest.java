/*
 * Drives the interface settings screen opened from a chest screen. It changes the button size on
 * both tabs, resets the inventory tab, switches the language and drags the button group. It then
 * saves and checks the properties file, and that the same chest screen returns with rebuilt
 * buttons.
 */
package com.ixnevik.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class InterfaceSettingsScreenTest extends FabricGameTest {
    @Test
    void settingsEditBothTabsDragTheGroupAndSaveReinitsTheChestScreen() throws Exception {
        ContainerScreen chestScreen = game.openChest(game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST));
        Game.click(Game.widgetWithTooltip("gui.ixnevik.settings.open"));
        Screen settings = Minecraft.getInstance().screen;
        assertInstanceOf(InterfaceSettingsScreen.class, settings);

        AbstractWidget slider = Game.widgetWithMessage("Button size: 100%");
        // Clicking the slider's last pixel sets the chest scale to its top value, shown later as
        // 200%.
        Game.click(slider.getX() + slider.getWidth() - 1, slider.getY() + 4, 0);
        Game.click(Game.widgetWithMessage("Player Inventory"));
        slider = Game.widgetWithMessage("Button size: 100%");
        // On the inventory tab, clicking the slider's first pixel gives 75%.
        Game.click(slider.getX(), slider.getY() + 4, 0);
        Game.widgetWithMessage("Button size: 75%");
        // Reset affects only the current tab: inventory returns to 100% while chests keep 200%.
        Game.click(Game.widgetWithMessage("Reset"));
        Game.widgetWithMessage("Button size: 100%");
        Game.click(Game.widgetWithMessage("Chests & Shulker Boxes"));
        Game.widgetWithMessage("Button size: 200%");
        // One click moves the language from Automatic to English.
        Game.click(Game.widgetWithMessage("Language: Automatic"));
        Game.widgetWithMessage("Language: English");

        // The right button does not grab the group; the left one drags it hard against the
        // preview's top-left corner, which is saved as (0, 0) and not as the default place.
        Game.render(200, 100);
        assertFalse(settings.mouseClicked(new MouseButtonEvent(200, 100, 1), false));
        assertTrue(settings.mouseClicked(new MouseButtonEvent(200, 100, 0), false));
        // A drag of −200, −100 from (200, 100) reaches (0, 0).
        settings.mouseDragged(new MouseButtonEvent(0, 0, 0), -200, -100);
        settings.mouseReleased(new MouseButtonEvent(0, 0, 0));
        Game.click(Game.widgetWithMessage("Save"));

        // Saving returns to the very chest screen that opened the settings.
        assertSame(chestScreen, Minecraft.getInstance().screen);
        Properties saved = new Properties();
        // The file is read from the config folder under the directory given by the stubs.gameDir
        // system property.
        try (Reader reader = Files.newBufferedReader(Path.of(System.getProperty("stubs.gameDir"), "config",
                "ixnevik-client.properties"))) {
            saved.load(reader);
        }
        assertEquals("2.0", saved.getProperty("chests.scale"));
        assertEquals("1.0", saved.getProperty("inventory.scale"));
        // The reset inventory tab stores x as -1.0.
        assertEquals("-1.0", saved.getProperty("inventory.x"));
        assertEquals("en_us", saved.getProperty("language"));
        double x = Double.parseDouble(saved.getProperty("chests.x"));
        double y = Double.parseDouble(saved.getProperty("chests.y"));
        assertTrue(x >= 0 && y >= 0, x + ", " + y);
        // The rebuilt chest buttons use the saved 2.0 scale: 40 = 20 × 2.
        PixelIconButton first = buttons(chestScreen).getFirst();
        assertEquals(40, first.getWidth());
        assertEquals(0, first.getX());
        assertEquals(0, first.getY());
    }
}
