/*
 * Builds each game-test scene and checks its result. chestWith puts a chest at the fixed CHEST
 * spot and fills its slots from index 0, then open wraps it in a three-row ChestMenu and makes
 * that the player's open menu. Only then does the test send its request, since the request names
 * that menu's container id. expect then walks every chest slot in order, comparing count, item and
 * components with the wanted list.
 */
package com.ixnevik.forge.test;

import com.ixnevik.forge.network.SortNetwork;
import com.ixnevik.forge.network.SortRequest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * The sorter's game tests, registered by IxneVikMod when the JVM runs with
 * -Dforge.enableGameTest=true. Each fills a vanilla chest beside a test player, opens its menu for
 * that player and sends a request through SortNetwork on the player's connection, as the client
 * does.
 */
public final class SorterTestRegistration {
    /**
     * Both tests place their chest at this position, which GameTestHelper takes relative to the
     * test structure.
     */
    private static final BlockPos CHEST = new BlockPos(1, 64, 0);

    private SorterTestRegistration() {}

    public static void register(BusGroup modBusGroup) {
        RegisterGameTestsEvent.getBus(modBusGroup).addListener(event -> {
            event.register("ixnevik:quantity_sort", SorterTestRegistration::quantitySort);
            event.register("ixnevik:inventory_to_chest", SorterTestRegistration::inventoryToChest);
        });
    }

    /** Passes only when the chest holds the stacks compacted and ordered by total, largest first. */
    private static void quantitySort(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayer();
        ChestBlockEntity chest = chestWith(helper, new ItemStack(Items.COBBLESTONE, 20), new ItemStack(Items.DIRT, 10),
                new ItemStack(Items.IRON_INGOT, 64), new ItemStack(Items.COBBLESTONE, 30), new ItemStack(Items.IRON_INGOT, 6));
        ChestMenu menu = open(player, chest);
        // With the five stacks placed in slots 0 to 4, slots becomes {0,1,2,3,4}, counts
        // {20,10,64,30,6}, and hashes holds one value per stack, all sent with the request.
        List<Integer> filled = new ArrayList<>();
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            if (!chest.getItem(slot).isEmpty()) filled.add(slot);
        }
        int[] slots = filled.stream().mapToInt(Integer::intValue).toArray();
        int[] counts = filled.stream().mapToInt(slot -> chest.getItem(slot).getCount()).toArray();
        int[] hashes = filled.stream().mapToInt(slot -> ItemStack.hashItemAndComponents(chest.getItem(slot))).toArray();
        SortNetwork.sendToServer(new SortRequest(menu.containerId, SortRequest.Action.SORT_QUANTITY, slots, counts, hashes),
                new Connection(player));
        // Expected order follows the totals: iron 70 (64 + 6), cobblestone 50 (20 + 30), dirt 10.
        // Iron splits into a full 64 stack and a remainder of 6.
        expect(helper, chest, new ItemStack(Items.IRON_INGOT, 64), new ItemStack(Items.IRON_INGOT, 6),
                new ItemStack(Items.COBBLESTONE, 50), new ItemStack(Items.DIRT, 10));
    }

    /** Passes only when the player's main inventory moved into the chest. */
    private static void inventoryToChest(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayer();
        ChestBlockEntity chest = chestWith(helper, new ItemStack(Items.DIRT, 60));
        // Slots 9 and 10 are the first two slots of the main inventory, past the hotbar's 0 to 8.
        player.getInventory().setItem(9, new ItemStack(Items.DIRT, 10));
        player.getInventory().setItem(10, new ItemStack(Items.APPLE, 3));
        ChestMenu menu = open(player, chest);
        // This action sends empty slot, count and hash arrays.
        SortNetwork.sendToServer(new SortRequest(menu.containerId, SortRequest.Action.INVENTORY_TO_CHEST,
                new int[0], new int[0], new int[0]), new Connection(player));
        if (!player.getInventory().getItem(9).isEmpty() || !player.getInventory().getItem(10).isEmpty())
            helper.fail("The inventory kept its items");
        // Dirt totals 60 + 10 = 70, filling slot 0 to 64 and leaving 6 in slot 1. The apples take
        // slot 2.
        expect(helper, chest, new ItemStack(Items.DIRT, 64), new ItemStack(Items.DIRT, 6), new ItemStack(Items.APPLE, 3));
    }

    private static ChestBlockEntity chestWith(GameTestHelper helper, ItemStack... stacks) {
        helper.setBlock(CHEST, Blocks.CHEST);
        ChestBlockEntity chest = helper.getBlockEntity(CHEST);
        for (int slot = 0; slot < stacks.length; slot++) chest.setItem(slot, stacks[slot]);
        return chest;
    }

    private static ChestMenu open(ServerPlayer player, ChestBlockEntity chest) {
        // Three rows give 27 chest slots. The menu is built with container id 1, the id the
        // request then carries.
        ChestMenu menu = new ChestMenu(1, player.getInventory(), chest, 3);
        player.containerMenu = menu;
        return menu;
    }

    /** Fails unless the chest's slots hold exactly these stacks, in order, and nothing after them. */
    private static void expect(GameTestHelper helper, ChestBlockEntity chest, ItemStack... stacks) {
        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
            ItemStack actual = chest.getItem(slot);
            ItemStack wanted = slot < stacks.length ? stacks[slot] : ItemStack.EMPTY;
            // An empty wanted stack has count 0, so any item left past the listed stacks fails
            // this check.
            if (actual.getCount() != wanted.getCount() || !ItemStack.isSameItemSameComponents(actual, wanted))
                helper.fail("Chest slot " + slot + " holds " + actual + ", expected " + wanted);
        }
        helper.succeed();
    }
}
