/*
 * Checks the mod's entry point on a mod event bus of its own: constructing the mod twice must
 * register the sort payload only once, with version "2", and must print a load message to standard
 * error. Standard error is swapped only around the two constructors and restored in the finally
 * block, so later output goes to the real stream. The test then shows that the registered handler
 * really sorts: a request sent from the client reorders a chest.
 */
package com.ixnevik.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.neoforge.client.SortClientSender;

import example.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.Test;

class IxneVikModTest {
    @Test
    void constructingTheModTwiceRegistersTheSortPayloadOnceAndLogs() {
        // A bus of its own, so registrations made in other tests cannot raise the registrar count
        // checked below.
        IEventBus modBus = BusBuilder.builder().build();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new IxneVikMod(modBus);
            // A second construction on the same bus; the count of 1 below shows that it adds no
            // second registrar.
            new IxneVikMod(modBus);
        } finally {
            System.setErr(err);
        }
        // Posting the event runs the listeners that the constructors subscribed, and registrars()
        // then holds what they registered.
        RegisterPayloadHandlersEvent event = new RegisterPayloadHandlersEvent();
        modBus.post(event);
        assertEquals(1, event.registrars().size());
        assertEquals("2", event.registrars().getFirst().version());
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Chest & Inventory Sorter loaded"));

        // The registered handler is the one that sorts: a request sent over the connection lands.
        Game game = new Game();
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2));
        // Alphabetical order puts apple before stick, so slots 0 and 1 go from "5 stick, 2 apple"
        // to "2 apple, 5 stick".
        SortClientSender.requestSort(game.openChest(chest).getMenu(), SortMode.ALPHABETICAL);
        assertEquals(List.of("2 apple", "5 stick"),
                List.of(chest.getItem(0).toString(), chest.getItem(1).toString()));
    }
}
