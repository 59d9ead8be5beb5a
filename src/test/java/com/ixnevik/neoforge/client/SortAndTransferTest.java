/*
 * Runs each sort and transfer action end to end. A test fills chests, shulker boxes or the player
 * inventory, opens the screen, presses the action's key with Game.press, and compares contents
 * listed as "count item". The listings skip empty slots, as the 27-slot checks with fewer entries
 * show. Protected slots are set through ClientPreferences.applyProtectedSlots, where bit n stands
 * for inventory slot n + 9. The last two tests check that nothing changes with a stack on the
 * cursor, with a slot that refuses pickup, with requests that no longer match the menu, or with
 * containers that are not a vanilla chest or shulker box.
 */
package com.ixnevik.neoforge.client;

import static com.ixnevik.neoforge.network.SortRequest.Action.SORT_ALPHABETICAL;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnevik.neoforge.network.SortNetwork;
import com.ixnevik.neoforge.network.SortRequest;

import example.Game;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

import org.junit.jupiter.api.Test;

class SortAndTransferTest extends NeoForgeGameTest {
    /** Inventory slots 9 and 20 (bits 0 and 11) protected. */
    private static final int PROTECTED = 1 | 1 << 11;

    @Test
    void alphabeticalSortWritesCompactedStacksInNameOrder() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.STICK, 5), ItemStack.EMPTY, new ItemStack(Items.COBBLESTONE, 40),
                new ItemStack(Items.APPLE, 2), new ItemStack(Items.COBBLESTONE, 30));
        game.openChest(chest);
        Game.press("sort.alphabetical");
        // 40 + 30 cobblestone merge into stacks of 64 and 6, the empty slot is closed up, and
        // names order apple, cobblestone, stick.
        assertEquals(List.of("2 apple", "64 cobblestone", "6 cobblestone", "5 stick"), Game.contents(chest, 0, 27));
    }

    @Test
    void categorySortOnADoubleChestOrdersByCategoryThenName() {
        ChestBlockEntity left = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        ChestBlockEntity right = game.placeChest(new BlockPos(2, 64, 0), Blocks.TRAPPED_CHEST);
        Game.fill(left, new ItemStack(Items.STICK), new ItemStack(Items.BOOK), new ItemStack(Items.POTION),
                new ItemStack(Items.IRON_INGOT), new ItemStack(Items.APPLE));
        Game.fill(right, new ItemStack(Items.COBBLESTONE), new ItemStack(Items.IRON_HELMET), new ItemStack(Items.BOW),
                new ItemStack(Items.IRON_PICKAXE));
        CompoundContainer chest = new CompoundContainer(left, right);
        game.openChest(chest);
        Game.press("sort.category");
        // The two halves, one a chest and one a trapped chest, are sorted as one 54-slot
        // container.
        assertEquals(List.of("1 iron_pickaxe", "1 bow", "1 iron_helmet", "1 cobblestone", "1 apple", "1 iron_ingot",
                "1 potion", "1 book", "1 stick"), Game.contents(chest, 0, 54));
    }

    @Test
    void quantitySortOfTheInventoryLeavesProtectedSlotsAndTheHotbarAlone() {
        ClientPreferences.applyProtectedSlots(PROTECTED);
        game.inventory.setItem(0, new ItemStack(Items.STICK, 1));
        game.inventory.setItem(9, new ItemStack(Items.DIRT, 2));
        game.inventory.setItem(10, new ItemStack(Items.BREAD, 3));
        game.inventory.setItem(20, new ItemStack(Items.APPLE, 1));
        game.inventory.setItem(30, new ItemStack(Items.DIAMOND, 9));
        game.inventory.setItem(35, new ItemStack(Items.DIRT, 30));
        game.openInventory();
        // Hotbar slot 0 keeps the stick, and protected slots 9 and 20 keep 2 dirt and the apple.
        // Slots 10 onward are reordered by count: 30 dirt, then 9 diamond, then 3 bread.
        Game.press("sort.quantity");
        assertEquals(List.of("1 stick", "2 dirt", "30 dirt", "9 diamond", "3 bread", "1 apple"),
                Game.contents(game.inventory, 0, 36));
        assertEquals("1 apple", game.inventory.getItem(20).toString());
    }

    @Test
    void inventoryToShulkerBoxMovesMainInventoryStacksButNotProtectedOnesOrShulkerBoxes() {
        ClientPreferences.applyProtectedSlots(PROTECTED);
        ShulkerBoxBlockEntity box = game.placeShulkerBox(new BlockPos(0, 64, 1));
        box.setItem(0, new ItemStack(Items.COBBLESTONE, 60));
        game.inventory.setItem(0, new ItemStack(Items.COBBLESTONE, 3));
        game.inventory.setItem(9, new ItemStack(Items.COBBLESTONE, 10));
        game.inventory.setItem(10, new ItemStack(Items.COBBLESTONE, 10));
        game.inventory.setItem(11, new ItemStack(Items.SHULKER_BOX));
        game.openShulkerBox(box);
        Game.press("transfer.inventory_to_shulker");
        // Slot 0 (hotbar) and slot 9 (protected) keep their cobblestone. Slot 10's 10 cobblestone
        // fill the box's 60 up to 64 and start a new stack of 6. The shulker box in slot 11 stays
        // where it is.
        assertEquals(List.of("64 cobblestone", "6 cobblestone"), Game.contents(box, 0, 27));
        assertEquals(List.of("3 cobblestone", "10 cobblestone", "1 shulker_box"), Game.contents(game.inventory, 0, 36));
    }

    @Test
    void chestToInventoryFillsOnlyUnprotectedMainSlots() {
        ClientPreferences.applyProtectedSlots(PROTECTED);
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.APPLE, 7), new ItemStack(Items.STICK, 3));
        game.inventory.setItem(10, new ItemStack(Items.APPLE, 60));
        game.openChest(chest);
        Game.press("transfer.chest_to_inventory");
        assertEquals(List.of(), Game.contents(chest, 0, 27));
        // 4 of the 7 apples top slot 10 up from 60 to 64; the other 3 apples and the 3 sticks go
        // into free main slots, and the chest is left empty.
        assertEquals(List.of("64 apple", "3 apple", "3 stick"), Game.contents(game.inventory, 0, 36));
    }

    @Test
    void depositMatchingMovesOnlyWhatTheChestHoldsAndNotFromProtectedSlots() {
        ClientPreferences.applyProtectedSlots(PROTECTED);
        ChestBlockEntity left = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        ChestBlockEntity right = game.placeChest(new BlockPos(2, 64, 0), Blocks.CHEST);
        right.setItem(26, new ItemStack(Items.APPLE, 1));
        game.inventory.setItem(9, new ItemStack(Items.APPLE, 5));
        game.inventory.setItem(12, new ItemStack(Items.APPLE, 3));
        game.inventory.setItem(13, new ItemStack(Items.DIRT, 4));
        CompoundContainer chest = new CompoundContainer(left, right);
        game.openChest(chest);
        Game.press("transfer.deposit_matching");
        // The chest's 1 apple plus 3 from unprotected slot 12 make 4. Protected slot 9 keeps its 5
        // apples, and the dirt, which the chest does not hold, stays.
        assertEquals(List.of("4 apple"), Game.contents(chest, 0, 54));
        assertEquals(List.of("5 apple", "4 dirt"), Game.contents(game.inventory, 0, 36));
    }

    @Test
    void nothingChangesWithAStackOnTheCursorOrASlotThatRefusesPickup() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2), new ItemStack(Items.STICK, 1));
        game.inventory.setItem(9, new ItemStack(Items.APPLE, 3));
        AbstractContainerMenu menu = game.openChest(chest).getMenu();
        List<String> chestBefore = Game.contents(chest, 0, 27);
        List<String> inventoryBefore = Game.contents(game.inventory, 0, 36);
        List<String> actions = List.of("sort.alphabetical", "sort.category", "sort.quantity",
                "transfer.deposit_matching", "transfer.inventory_to_chest", "transfer.chest_to_inventory");

        // With a stack on the cursor, each of the six actions must leave both containers as they
        // were.
        menu.setCarried(new ItemStack(Items.DIRT));
        for (String action : actions) Game.press(action);
        menu.setCarried(ItemStack.EMPTY);
        Slot stuck = new Slot(chest, 0, 8, 18) {
            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        };
        // Replaces the menu's first chest slot with one whose mayPickup always returns false.
        menu.slots.set(0, stuck);
        // Sorts and the transfer out of the chest would take from it; the others put into it.
        for (String action : List.of("sort.alphabetical", "sort.category", "sort.quantity",
                "transfer.chest_to_inventory")) Game.press(action);
        assertEquals(chestBefore, Game.contents(chest, 0, 27));
        assertEquals(inventoryBefore, Game.contents(game.inventory, 0, 36));
    }

    @Test
    void staleOrChangedRequestsAndContainersThatAreNoVanillaChestOrShulkerBoxChangeNothing() {
        ChestBlockEntity chest = game.placeChest(new BlockPos(1, 64, 0), Blocks.CHEST);
        Game.fill(chest, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2));
        int menuId = game.openChest(chest).getMenu().containerId;
        // The proposal puts slot 1 (2 apple) before slot 0 (5 stick), along with the counts and
        // item-and-component hashes that describe the current slots.
        int[] order = {1, 0};
        int[] counts = {2, 5};
        int[] hashes = {ItemStack.hashItemAndComponents(chest.getItem(1)),
                ItemStack.hashItemAndComponents(chest.getItem(0))};
        // Requests go straight over the client's connection rather than through a button, so
        // altered requests can be sent.
        Connection connection = Minecraft.getInstance().getConnection().getConnection();
        // Another menu's id, a count that has changed since, a proposal that leaves out a stack.
        List<SortRequest> refused = List.of(new SortRequest(menuId + 1, SORT_ALPHABETICAL, order, counts, hashes, 0),
                new SortRequest(menuId, SORT_ALPHABETICAL, order, new int[] {2, 4}, hashes, 0),
                new SortRequest(menuId, SORT_ALPHABETICAL, new int[] {1}, new int[] {2}, new int[] {hashes[0]}, 0));
        refused.forEach(request -> SortNetwork.sendToServer(request, connection));
        // None of the three refused requests moved anything.
        assertEquals(List.of("5 stick", "2 apple"), Game.contents(chest, 0, 27));
        // The same proposal with the right menu id and current counts is applied.
        SortNetwork.sendToServer(new SortRequest(menuId, SORT_ALPHABETICAL, order, counts, hashes, 0), connection);
        assertEquals(List.of("2 apple", "5 stick"), Game.contents(chest, 0, 27));

        // A plain container, a chest of another block, a double chest out of reach and a shulker
        // box menu over a plain container are refused.
        ChestBlockEntity modded = game.placeChest(new BlockPos(0, 64, 2), Blocks.STONE);
        ChestBlockEntity farLeft = game.placeChest(new BlockPos(20, 64, 0), Blocks.CHEST);
        ChestBlockEntity farRight = game.placeChest(new BlockPos(21, 64, 0), Blocks.CHEST);
        List<Container> containers = List.of(new SimpleContainer(27), modded, new CompoundContainer(farLeft, farRight),
                new SimpleContainer(27));
        for (Container container : containers) {
            Game.fill(container, new ItemStack(Items.STICK, 5), new ItemStack(Items.APPLE, 2));
            // The last container is opened through the shulker box menu and uses the shulker
            // transfer; the others open as chests.
            boolean shulkerBox = container == containers.getLast();
            if (shulkerBox) game.openShulkerBox(container);
            else game.openChest(container);
            Game.press("sort.alphabetical");
            Game.press("sort.quantity");
            Game.press(shulkerBox ? "transfer.shulker_to_inventory" : "transfer.chest_to_inventory");
            // Each container must keep its original order.
            assertEquals(List.of("5 stick", "2 apple"), Game.contents(container, 0, container.getContainerSize()));
        }
    }
}
