/*
 * Base class for the client tests. Before each test it starts the game for "neoforge", restores
 * the preferences and creates a new Game; after each test it restores the preferences again. Each
 * test therefore begins in English, with a 480×270 window, Shift released, both layouts at their
 * defaults and no protected slots. The preferences file is deleted once per class, so a file saved
 * by one class cannot carry over into another. The static helpers pick the sort buttons out of a
 * screen, give the menu or a widget as a rectangle, and load the saved properties back.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.layout.ButtonPlacement;

import example.Game;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Starts the NeoForge mod in the stand-in game, with default preferences and a new world each test. */
abstract class NeoForgeGameTest {
    /**
     * The file the mod saves client preferences to, under the directory named by the stubs.gameDir
     * system property.
     */
    static final Path PREFERENCES = Path.of(System.getProperty("stubs.gameDir"), "config", "ixnevik-client.properties");

    Game game;

    /** Another class may have left its preferences behind: start without them. */
    @BeforeAll
    static void forgetStoredPreferences() throws IOException {
        Files.deleteIfExists(PREFERENCES);
    }

    @BeforeEach
    void startGame() {
        Game.start("neoforge");
        // Runs after Game.start, so the reset applies to the freshly started client.
        resetPreferences();
        game = new Game();
    }

    @AfterEach
    void resetPreferences() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.getLanguageManager().setSelected("en_us");
        minecraft.windowWidth = 480;
        minecraft.windowHeight = 270;
        minecraft.setShiftDown(false);
        // The first screen converts positions stored by older versions; have that done before.
        ClientPreferences.migrateInventoryPosition(minecraft.windowHeight);
        // Both layouts are reset and the mask is cleared, so positions, scales and protected slots
        // start at their defaults.
        ClientPreferences.reset(ClientPreferences.Layout.CHESTS);
        ClientPreferences.reset(ClientPreferences.Layout.INVENTORY);
        ClientPreferences.applyProtectedSlots(0);
    }

    static List<PixelIconButton> buttons(Screen screen) {
        // Only PixelIconButton children count, kept in the screen's order; callers treat the first
        // one as the alphabetical-sort button.
        return screen.children().stream()
                .filter(PixelIconButton.class::isInstance).map(PixelIconButton.class::cast).toList();
    }

    static ButtonPlacement.Rect menuRect(AbstractContainerScreen<?> screen) {
        // Left, top, width and height all come from ScreenGeometry, giving the same menu rectangle
        // that the buttons are placed against.
        return new ButtonPlacement.Rect(ScreenGeometry.left(screen), ScreenGeometry.top(screen),
                ScreenGeometry.width(screen), ScreenGeometry.height(screen));
    }

    static ButtonPlacement.Rect rect(AbstractWidget widget) {
        return new ButtonPlacement.Rect(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight());
    }

    static Properties savedPreferences() throws IOException {
        Properties saved = new Properties();
        // Throws an IOException if Save has not written the file yet.
        try (Reader reader = Files.newBufferedReader(PREFERENCES)) {
            saved.load(reader);
        }
        return saved;
    }
}
