/*
 * Starts the Fabric entry point twice, then checks three things: the sort-request payload has a
 * receiver, the client can send it, and the startup message was written to standard error.
 */
package com.ixnevik.fabric;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.fabric.network.SortRequest;

import example.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.Connection;

import org.junit.jupiter.api.Test;

class IxneVikFabricTest {
    @Test
    void initializeRegistersThePayloadAndItsReceiverOnceAndLogs() {
        // Standard error is swapped for a buffer so the log can be read. The finally block
        // restores it even if start throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Game.start("fabric");
            // A second start of the entry point must not register the payload type again, which
            // the stand-in registry refuses.
            new IxneVikFabric().onInitialize();
        } finally {
            System.setErr(err);
        }
        new Game();
        assertTrue(Connection.hasReceiver(SortRequest.TYPE.id()));
        assertTrue(ClientPlayNetworking.canSend(SortRequest.TYPE));
        // The buffer is decoded as UTF-8, matching the PrintStream that wrote it.
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Chest & Inventory Sorter loaded"));
    }
}
