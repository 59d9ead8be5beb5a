/*
 * Runs the mod's Forge game tests and its client self checks in a game started for Forge. The
 * first test shows both game tests pass with the mod's handler registered. It then shows they
 * report failures once a do-nothing receiver takes the mod's channel. The second test captures
 * standard error and looks for the pass and fail lines the client check logs when a chest screen
 * opens with and without its buttons.
 */
package com.ixnevik.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.forge.test.SorterTestRegistration;

import example.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.eventbus.api.bus.BusGroup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameTestsAndClientChecksTest {
    @BeforeAll
    static void enableGameTests() {
        // The property is set before Game.start, so game tests are enabled when the game starts.
        System.setProperty("forge.enableGameTest", "true");
        Game.start("forge");
    }

    @Test
    void gameTestsPassAgainstTheHandlerAndFailWhenTheChestIsNotSorted() {
        BusGroup group = new BusGroup();
        // Registration puts both game tests on a fresh bus group, which runGameTests runs.
        SorterTestRegistration.register(group);
        // runGameTests maps each test id to its outcome text.
        assertEquals(Map.of("ixnevik:quantity_sort", "passed", "ixnevik:inventory_to_chest", "passed"),
                Game.runGameTests(group));
        // A server that drops the mod's messages leaves the chests as they were.
        Connection.registerReceiver(Identifier.fromNamespaceAndPath("ixnevik", "main"), (buffer, player) -> { });
        Map<String, String> broken = Game.runGameTests(group);
        // Only the prefix is checked, as the failure text goes on after naming the slot and the
        // stack it found.
        assertTrue(broken.get("ixnevik:quantity_sort").startsWith("failed: Chest slot 0 holds 20 cobblestone"));
        assertTrue(broken.get("ixnevik:inventory_to_chest").startsWith("failed"));
    }

    @Test
    void clientChecksLogAPassWhereTheGroupShowsAndAFailureWhereItIsMissing() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped for an autoflushing UTF-8 stream into memory so the logged
        // check lines can be searched.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // This class has no per-test setup, so it builds its own Game.
            Game game = new Game();
            var chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
            game.openChest(chest);
            // At 60 high the chest screen gets no buttons, which the client check logs as a
            // failure.
            Minecraft.getInstance().windowHeight = 60;
            game.openChest(chest);
        } finally {
            // Restoring both in finally keeps later tests on the real stream and the 270 height
            // even if opening a screen throws.
            System.setErr(err);
            Minecraft.getInstance().windowHeight = 270;
        }
        String text = log.toString(StandardCharsets.UTF_8);
        // The captured text is the assertion message, so a failure shows what was logged.
        assertTrue(text.contains("Client check passed on ContainerScreen: 6 buttons beside the menu"), text);
        assertTrue(text.contains("Client check failed on ContainerScreen: expected 6 buttons, found 0"), text);
    }
}
