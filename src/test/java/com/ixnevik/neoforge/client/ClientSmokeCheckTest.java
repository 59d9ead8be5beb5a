/*
 * Turns on the smoke check through a system property, then opens the same chest twice while
 * standard error is captured. The first opening uses the default 270-pixel window height and the
 * second uses 80 pixels. Only log lines that mention "Smoke check" are kept, with everything up to
 * the last " - " stripped off. The first opening must report seven buttons beside the menu and the
 * second must report that it found none.
 */
package com.ixnevik.neoforge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClientSmokeCheckTest extends NeoForgeGameTest {
    @BeforeAll
    static void enableTheSmokeCheck() {
        // Set in BeforeAll, so it is in place before the base class's BeforeEach starts the game.
        System.setProperty("ixnevik.smokeCheck", "true");
    }

    @Test
    void theSmokeCheckLogsAPassWhereTheGroupShowsAndAFailureWhereItIsMissing() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            game.openChest(chest);
            // This height is too short for the column, so the second opening places no buttons and
            // the check logs a failure.
            Minecraft.getInstance().windowHeight = 80;
            game.openChest(chest);
        } finally {
            System.setErr(err);
        }
        List<String> lines = log.toString(StandardCharsets.UTF_8).lines()
                .filter(line -> line.contains("Smoke check")).map(line -> line.replaceFirst(".* - ", "")).toList();
        assertEquals(List.of("Smoke check passed on ContainerScreen: 7 buttons beside the menu",
                "Smoke check failed on ContainerScreen: expected 7 buttons, found 0"), lines);
    }
}
