/*
 * Gives the Forge client tests a started game and a new Game per test. The window size, game
 * language, both button layouts and the mod language are put back to defaults before and after
 * each test. Static helpers pick the mod's buttons out of a screen and turn buttons and menus into
 * ButtonPlacement rectangles for position and overlap checks.
 */
package com.ixnevik.forge.client;

import com.ixnevik.common.layout.ButtonPlacement;

import example.Game;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the Forge mod in the stand-in game, with default preferences and a new world each test. */
abstract class ForgeGameTest {
    /**
     * Replaced in startGame before each test.
     */
    Game game;

    @BeforeEach
    void startGame() {
        Game.start("forge");
        // Resetting here as well as after each test means every test starts from defaults,
        // whatever ran before it.
        resetPreferences();
        game = new Game();
    }

    @AfterEach
    void resetPreferences() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getLanguageManager().setSelected("en_us");
        minecraft.windowWidth = 480;
        minecraft.windowHeight = 270;
        // Both layouts are reset because tests change the chest and inventory layouts separately.
        ClientPreferences.reset(ClientPreferences.Layout.CHESTS);
        ClientPreferences.reset(ClientPreferences.Layout.INVENTORY);
        // auto makes the mod follow the game language set above.
        ClientPreferences.applyLanguage("auto");
    }

    /**
     * Keeps the screen's child order, so getFirst is the first button added.
     */
    static List<PixelIconButton> buttons(Screen screen) {
        return screen.children().stream()
                .filter(PixelIconButton.class::isInstance).map(PixelIconButton.class::cast).toList();
    }

    /**
     * Built from the menu's left, top, width and height on screen.
     */
    static ButtonPlacement.Rect menuRect(AbstractContainerScreen<?> screen) {
        return new ButtonPlacement.Rect(screen.getGuiLeft(), screen.getGuiTop(), screen.getXSize(), screen.getYSize());
    }

    static ButtonPlacement.Rect rect(PixelIconButton button) {
        return new ButtonPlacement.Rect(button.getX(), button.getY(), button.getWidth(), button.getHeight());
    }
}
