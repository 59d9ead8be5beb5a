package com.ixnevik.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.Game;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts from preferences an older version wrote, before the mod has read any. */
class InventoryAnchorMigrationTest {
    private static final Path PREFERENCES = NeoForgeGameTest.PREFERENCES;

    @BeforeAll
    static void writeOlderPreferences() throws IOException {
        // One shared anchor for both layouts, a scale that is no number and a mask with bits
        // beyond the 27 slots.
        Files.createDirectories(PREFERENCES.getParent());
        Files.writeString(PREFERENCES, "x=0.05\ny=0.5\nchests.scale=big\ninventory.protectedSlots=-1\n");
    }

    @Test
    void olderPreferencesAreReadWithDefaultsForBadValuesAndTheInventoryPositionIsMigratedOnce()
            throws IOException {
        Game.start("neoforge");
        Game game = new Game();
        // The older version measured y against the screen height less the whole column:
        // 0.5 * (270 - 4 * 20 - 3 * 2) = 92, where the buttons stay.
        PixelIconButton first = NeoForgeGameTest.buttons(game.openInventory()).getFirst();
        assertEquals(List.of(23, 92, 20), List.of(first.getX(), first.getY(), first.getWidth()));
        first = NeoForgeGameTest.buttons(game.openInventory()).getFirst();
        assertEquals(List.of(23, 92), List.of(first.getX(), first.getY()));
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        first = NeoForgeGameTest.buttons(game.openChest(chest)).getFirst();
        assertEquals(List.of(23, 59, 20), List.of(first.getX(), first.getY(), first.getWidth()));

        Properties saved = new Properties();
        try (Reader reader = Files.newBufferedReader(PREFERENCES)) {
            saved.load(reader);
        }
        assertEquals("2", saved.getProperty("inventory.anchorVersion"));
        assertEquals(0.5 * 184 / 250, Double.parseDouble(saved.getProperty("inventory.y")), 1e-9);
        assertEquals("0", saved.getProperty("inventory.protectedSlots"));
    }
}
