/*
 * Checks that starting the Forge game builds the mod so that its receiver for ixnevik:main exists
 * and its load line is logged, and that a second construction does not throw.
 */
package com.ixnevik.forge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import example.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.Connection;
import net.minecraft.resources.Identifier;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.Test;

class IxneVikModTest {
    @Test
    void constructionBuildsTheChannelOnceAndLogs() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured so the load message can be searched, then restored in
        // finally.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Game.start("forge");
            // A second construction must not build the channel again, which the stand-in refuses.
            new IxneVikMod(new FMLJavaModLoadingContext(new BusGroup()));
        } finally {
            System.setErr(err);
        }
        // The receiver is still present after both constructions.
        assertTrue(Connection.hasReceiver(Identifier.fromNamespaceAndPath("ixnevik", "main")));
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Chest & Inventory Sorter loaded"));
    }
}
