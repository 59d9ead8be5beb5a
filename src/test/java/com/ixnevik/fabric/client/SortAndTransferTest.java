/*
 * Checks what the sort and transfer actions leave in chests, double chests, shulker boxes and the
 * player's inventory. Each test fills containers, opens the matching screen, triggers an action by
 * its key with Game.press, and compares Game.contents with the expected stacks. The expected lists
 * are "count item" strings with no entries for empty slots, so they also show gaps closed and
 * stacks merged. One test sends SortRequest packets directly to show that a request for the wrong
 * menu, or one that no longer matches the slots, moves nothing. It also shows that the buttons
 * leave some containers untouched.
 */
package com.ixnevik.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnevik.fabric.network.SortRequest;

import example.Game;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

import org.junit.jupiter.api.Test;

/**
 * The game, player and inventory fields used here come from FabricGameTest.
 */
class SortAndTransferTest extends FabricGameTest {
    @Test
    void alphabeticalSortWritesCompactedStacksInNameOrder() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        // Slot 1 is left empty so the result also shows the gap closed. The two cobblestone stacks
        // total 40 + 30 = 70, which is over the 64 stack limit, so they come back as 64 then 6.
        Game.fill(chest, new ItemStack(Items.STICK, 5), ItemStack.EMPTY, new ItemStack(Items.COBBLESTONE, 40),
                new ItemStack(Items.APPLE, 2), new ItemStack(Items.COBBLESTONE, 30));
        game.openChest(chest);
        Game.press("sort.alphabetical");
        // Apple, cobblestone, stick is plain name order. Stick keeps its 5 because it has no other
        // stack to merge with.
        assertEquals(List.of("2 apple", "64 cobblestone", "6 cobblestone", "5 stick"), Game.contents(chest, 0, 27));
    }

    @Test
    void categorySortOnADoubleChestOrdersByCategoryThenName() {
        ChestBlockEntity left = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        // The right half is a trapped chest, so this double chest is made of two different chest
        // blocks.
        ChestBlockEntity right = game.placeChest(new BlockPos(2, 64, 0), Blocks.TRAPPED_CHEST);
        Game.fill(left, new ItemStack(Items.STICK), new ItemStack(Items.BOOK), new ItemStack(Items.POTION),
                new ItemStack(Items.IRON_INGOT), new ItemStack(Items.APPLE));
        Game.fill(right, new ItemStack(Items.COBBLESTONE), new ItemStack(Items.IRON_HELMET), new ItemStack(Items.BOW),
                new ItemStack(Items.IRON_PICKAXE));
        // Wrapping both halves gives one 54-slot container: slots 0 to 26 are the left chest and
        // 27 to 53 the right.
        CompoundContainer chest = new CompoundContainer(left, right);
        game.openChest(chest);
        Game.press("sort.category");
        // Name order alone would start with apple. Here pickaxe, bow and helmet lead and stick
        // comes last, so category outranks name. Items from the right half also end up in the left
        // half's first slots.
        assertEquals(List.of("1 iron_pickaxe", "1 bow", "1 iron_helmet", "1 cobblestone", "1 apple", "1 iron_ingot",
                "1 potion", "1 book", "1 stick"), Game.contents(chest, 0, 54));
    }

    @Test
    void quantitySortsAShulkerBoxAndThePlayersMainInventoryLargestTotalFirst() {
        ShulkerBoxBlockEntity box = game.placeShulkerBox(new BlockPos(0, 64, 1));
        // Three cobblestone stacks of 10 sum to 30. Ordering is by total count per item, 40 dirt,
        // 30 cobblestone, 5 apple, each merged into one stack.
        Game.fill(box, new ItemStack(Items.COBBLESTONE, 10), new ItemStack(Items.DIRT, 40), new ItemStack(Items.APPLE, 5),
                new ItemStack(Items.COBBLESTONE, 10), new ItemStack(Items.COBBLESTONE, 10));
        game.openShulkerBox(box);
        Game.press("sort.quantity");
        assertEquals(List.of("40 dirt", "30 cobblestone", "5 apple"), Game.contents(box, 0, 27));

        // Slot 0 is in the hotbar (slots 0 to 8); slots 9 and 35 are the first and last
        // main-inventory slots.
        game.inventory.setItem(0, new ItemStack(Items.STICK, 1));
        game.inventory.setItem(9, new ItemStack(Items.BREAD, 3));
        game.inventory.setItem(35, new ItemStack(Items.DIAMOND, 9));
        game.openInventory();
        Game.press("sort.quantity");
        // The stick stays in slot 0, so only the main inventory is sorted: diamond with 9 comes
        // before bread with 3.
        assertEquals(List.of("1 stick", "9 diamond", "3 bread"), Game.contents(game.inventory, 0, 36));
        // Diamond has moved from slot 35 to slot 9, the first main-inventory slot.
        assertEquals("9 diamond", game.inventory.getItem(9).toString());
    }

    @Test
    void staleOrChangedRequestsAndContainersThatAreNoVanillaChestChangeNothing() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2));
        // The open menu's id ties each request below to this screen.
        int menuId = game.openChest(chest).getMenu().containerId;
        // Hashes are listed in the same order as the slot array below: apple from slot 1 first,
        // then stick from slot 0.
        int[] hashes = {ItemStack.hashItemAndComponents(chest.getItem(1)), ItemStack.hashItemAndComponents(chest.getItem(0))};
        List<String> before = Game.contents(chest, 0, 27);
        // Each request gives the source slots in their new order, with the counts and item hashes
        // expected there. This one names menuId + 1, a menu that is not open.
        ClientPlayNetworking.send(new SortRequest(menuId + 1, SortRequest.Action.SORT_ALPHABETICAL,
                new int[] {1, 0}, new int[] {2, 5}, hashes));
        // Right menu, but it claims 4 sticks where slot 0 holds 5.
        ClientPlayNetworking.send(new SortRequest(menuId, SortRequest.Action.SORT_ALPHABETICAL,
                new int[] {1, 0}, new int[] {2, 4}, hashes));
        // Neither mismatched request may move anything.
        assertEquals(before, Game.contents(chest, 0, 27));
        // Menu, slots, counts and hashes now all match, so the apples from slot 1 move ahead of
        // the sticks from slot 0.
        ClientPlayNetworking.send(new SortRequest(menuId, SortRequest.Action.SORT_ALPHABETICAL,
                new int[] {1, 0}, new int[] {2, 5}, hashes));
        assertEquals(List.of("2 apple", "5 stick"), Game.contents(chest, 0, 27));

        // A plain container, a chest of another block and a double chest out of reach are refused.
        ChestBlockEntity modded = game.placeChest(new BlockPos(0, 64, 2), Blocks.STONE);
        ChestBlockEntity farLeft = game.placeChest(new BlockPos(20, 64, 0), Blocks.CHEST);
        ChestBlockEntity farRight = game.placeChest(new BlockPos(21, 64, 0), Blocks.CHEST);
        // Each case presses a sort and then a transfer, and the stick and apple must still sit in
        // their original slots.
        for (var container : List.of(new SimpleContainer(27), modded, new CompoundContainer(farLeft, farRight))) {
            Game.fill(container, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2));
            game.openChest(container);
            Game.press("sort.alphabetical");
            Game.press("transfer.chest_to_inventory");
            assertEquals(List.of("5 stick", "2 apple"), Game.contents(container, 0, container.getContainerSize()));
        }
    }

    @Test
    void transfersMoveWhatFitsBothWaysAndLeaveTheRest() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        // Slots 0 to 25 are full of stone, so only slot 26 has room, for 4 more cobblestone.
        for (int slot = 0; slot < 26; slot++) chest.setItem(slot, new ItemStack(Items.STONE, 64));
        chest.setItem(26, new ItemStack(Items.COBBLESTONE, 60));
        game.inventory.setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        game.inventory.setItem(9, new ItemStack(Items.COBBLESTONE, 10));
        game.inventory.setItem(10, new ItemStack(Items.DIRT, 5));
        game.openChest(chest);
        // Of the 10 cobblestone in slot 9, 4 fill chest slot 26 to 64 and 6 stay behind. Dirt
        // finds no room, and the 3 cobblestone in hotbar slot 0 are not taken.
        Game.press("transfer.inventory_to_chest");
        assertEquals("64 cobblestone", chest.getItem(26).toString());
        assertEquals(List.of("3 cobblestone", "6 cobblestone", "5 dirt"), Game.contents(game.inventory, 0, 36));

        ShulkerBoxBlockEntity box = game.placeShulkerBox(new BlockPos(0, 64, 1));
        box.setItem(0, new ItemStack(Items.APPLE, 7));
        // Slot 11 holds a shulker box item, which the transfer below leaves in place.
        game.inventory.setItem(11, new ItemStack(Items.SHULKER_BOX));
        game.openShulkerBox(box);
        Game.press("transfer.inventory_to_shulker");
        // The box's own apples stay in slot 0, and the 6 cobblestone and 5 dirt from the main
        // inventory follow them. The hotbar cobblestone is not moved.
        assertEquals(List.of("7 apple", "6 cobblestone", "5 dirt"), Game.contents(box, 0, 27));
        assertEquals("1 shulker_box", game.inventory.getItem(11).toString());
        Game.press("transfer.shulker_to_inventory");
        // The box is emptied completely.
        assertEquals(List.of(), Game.contents(box, 0, 27));
        // Apples and cobblestone land in slots 9 and 10, and dirt goes past the shulker box in
        // slot 11. The 6 cobblestone are not merged into the hotbar's 3.
        assertEquals(List.of("3 cobblestone", "7 apple", "6 cobblestone", "1 shulker_box", "5 dirt"),
                Game.contents(game.inventory, 0, 36));
    }
}
