/*
 * Applies SortRequest messages on the server against the menu the sender has open. A sort first
 * confirms that the proposed slots still hold exactly the stacks the client reported. It then
 * reorders and merges copies of those stacks through InventoryRules.sortAndCompact and writes them
 * back only after every destination accepts its stack and the item totals are unchanged. Transfers
 * move stacks between the player's 27 main slots and the open container through
 * InventoryRules.transferAll. Every check runs before any slot is written, so a failed check
 * leaves the inventory untouched.
 */
package com.ixnevik.forge.network;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.neoforge.network.VanillaCategories;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraftforge.event.network.CustomPayloadEvent;

final class SortServerHandler {
    private static final int DOUBLE_CHEST_SEARCH_RADIUS = 6;
    /**
     * Adapter that lets InventoryRules inspect and copy vanilla ItemStacks; copyWithCount returns
     * ItemStack.EMPTY for zero or negative counts instead of making a copy.
     */
    private static final InventoryRules.StackOps<ItemStack> STACKS = new InventoryRules.StackOps<>() {
        @Override public boolean isEmpty(ItemStack stack) { return stack.isEmpty(); }
        @Override public int count(ItemStack stack) { return stack.getCount(); }
        @Override public int maxStackSize(ItemStack stack) { return stack.getMaxStackSize(); }
        @Override public boolean sameItemAndComponents(ItemStack a, ItemStack b) { return ItemStack.isSameItemSameComponents(a, b); }
        @Override public ItemStack copyWithCount(ItemStack stack, int count) { return count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count); }
    };

    private SortServerHandler() {}

    static void handle(SortRequest request, CustomPayloadEvent.Context context) {
        ServerPlayer sender = context.getSender();
        if (sender == null) return;
        AbstractContainerMenu menu = sender.containerMenu;
        // A request whose menu id no longer matches the open menu, or whose menu the player can no
        // longer use, is ignored.
        if (menu == null || menu.containerId != request.menuId() || !menu.stillValid(sender)) return;

        switch (request.action()) {
            case SORT_ALPHABETICAL, SORT_CATEGORY, SORT_QUANTITY -> sort(menu, sender, request);
            case INVENTORY_TO_CHEST, CHEST_TO_INVENTORY -> transfer(menu, sender, request.action());
        }
    }

    private static void sort(AbstractContainerMenu menu, Player player, SortRequest request) {
        List<Slot> slots = sortingSlots(menu, player);
        // An unsupported menu yields no slots, and a snapshot mismatch means the inventory changed
        // after the client built its proposal.
        if (slots.isEmpty() || !matchesCurrentSnapshot(slots, request)) return;

        int[] slotOrder = request.slotOrder();
        List<ItemStack> before = new ArrayList<>();
        List<InventoryRules.SortCandidate<ItemStack>> candidates = new ArrayList<>();
        for (int i = 0; i < slotOrder.length; i++) {
            Slot slot = menu.getSlot(slotOrder[i]);
            ItemStack stack = slot.getItem();
            before.add(stack.copy());
            // The first key field is the proposal position written as two digits, for example
            // position 3 becomes 03, so text order matches numeric order for positions 0 to 53 (09
            // comes before 10).
            InventoryRules.SortKey key = new InventoryRules.SortKey(
                String.format(Locale.ROOT, "%02d", i),
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)),
                VanillaCategories.key(stack));
            // Candidates hold copies, so the live slots stay unchanged until the final write loop.
            candidates.add(new InventoryRules.SortCandidate<>(stack.copy(), key));
        }

        SortMode mode = switch (request.action()) {
            case SORT_ALPHABETICAL -> SortMode.ALPHABETICAL;
            case SORT_CATEGORY -> SortMode.CATEGORY;
            case SORT_QUANTITY -> SortMode.QUANTITY;
            default -> throw new IllegalArgumentException("Not a sort action");
        };
        List<ItemStack> compacted = InventoryRules.sortAndCompact(candidates, mode, Locale.ROOT, STACKS);
        // Results fill the destinations in ascending menu index order, so the first sorted stack
        // goes to the lowest-indexed slot.
        List<Slot> destinations = slots.stream().sorted((a, b) -> Integer.compare(a.index, b.index)).toList();
        if (compacted.size() > destinations.size()) return;
        for (int i = 0; i < compacted.size(); i++) {
            ItemStack stack = compacted.get(i);
            Slot destination = destinations.get(i);
            // Every destination is checked before any write, so one stack that a slot refuses or
            // that exceeds its limit aborts the whole sort instead of leaving it half applied.
            if (!destination.mayPlace(stack) || stack.getCount() > destination.getMaxStackSize(stack)) return;
        }
        // The sort is applied only if the result holds exactly the same items and amounts as the
        // original stacks.
        if (!sameMultiset(before, compacted)) return;
        for (int i = 0; i < destinations.size(); i++) {
            // Slots past the end of the compacted list are cleared, because merging can leave
            // fewer stacks than there were before.
            destinations.get(i).set(i < compacted.size() ? compacted.get(i).copy() : ItemStack.EMPTY);
        }
        menu.broadcastChanges();
    }

    /**
     * Accepts only when each proposed index is an allowed slot, appears once, is non-empty and
     * still has the reported count and hash, and the proposal covers every occupied allowed slot.
     * Example: with occupied allowed slots at menu indices 0, 4 and 9, the proposal must list
     * exactly those three; leaving out 9 fails the final count comparison.
     */
    private static boolean matchesCurrentSnapshot(List<Slot> allowed, SortRequest request) {
        int[] slotOrder = request.slotOrder();
        int[] expectedCounts = request.expectedCounts();
        int[] expectedHashes = request.expectedStackHashes();
        if (slotOrder.length != expectedCounts.length
            || slotOrder.length != expectedHashes.length
            || slotOrder.length > allowed.size()) {
            return false;
        }

        Map<Integer, Slot> byMenuIndex = new HashMap<>();
        for (Slot slot : allowed) byMenuIndex.put(slot.index, slot);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < slotOrder.length; i++) {
            // Without this check, occupied slots 0 and 4 with a proposal of 0, 0 would pass the
            // final count comparison while slot 4 was left out.
            if (!seen.add(slotOrder[i])) return false;
            Slot slot = byMenuIndex.get(slotOrder[i]);
            if (slot == null) return false;
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()
                || stack.getCount() != expectedCounts[i]
                || ItemStack.hashItemAndComponents(stack) != expectedHashes[i]) {
                return false;
            }
        }
        int currentNonEmpty = 0;
        for (Slot slot : allowed) {
            if (slot.hasItem()) currentNonEmpty++;
        }
        return currentNonEmpty == slotOrder.length;
    }

    /**
     * Uses greedy subtraction: each original stack removes its count from matching result stacks
     * in order, and every result stack must end up empty. Example: originals of 16 and 10 stone
     * against a result of 26 stone take 16 and then 10, leaving 0, so the result is true. A result
     * of 27 stone would leave 1 and give false.
     */
    private static boolean sameMultiset(List<ItemStack> before, List<ItemStack> after) {
        List<ItemStack> remaining = new ArrayList<>();
        for (ItemStack stack : after) remaining.add(stack.copy());
        for (ItemStack original : before) {
            int needed = original.getCount();
            for (int i = 0; i < remaining.size() && needed > 0; i++) {
                ItemStack current = remaining.get(i);
                if (ItemStack.isSameItemSameComponents(original, current)) {
                    int removed = Math.min(needed, current.getCount());
                    needed -= removed;
                    remaining.set(i, current.copyWithCount(current.getCount() - removed));
                }
            }
            if (needed != 0) return false;
        }
        return remaining.stream().allMatch(ItemStack::isEmpty);
    }

    /**
     * Without a supported container nothing moves. The player must have exactly 27 main slots
     * before sources and destinations are chosen by direction.
     */
    private static void transfer(AbstractContainerMenu menu, Player player, SortRequest.Action action) {
        List<Slot> chestSlots = containerSlots(menu, player);
        if (chestSlots.isEmpty()) return;
        List<Slot> playerMainSlots = playerMainSlots(menu, player.getInventory());
        if (playerMainSlots.size() != 27) return;
        List<Slot> sources = action == SortRequest.Action.INVENTORY_TO_CHEST ? playerMainSlots : chestSlots;
        List<Slot> destinations = action == SortRequest.Action.INVENTORY_TO_CHEST ? chestSlots : playerMainSlots;
        long moved = InventoryRules.transferAll(adapt(sources), adapt(destinations), STACKS);
        // Clients are updated only when transferAll reports a positive result.
        if (moved > 0) menu.broadcastChanges();
    }

    private static List<Slot> sortingSlots(AbstractContainerMenu menu, Player player) {
        // The player inventory screen sorts its main slots; any other menu sorts its container
        // slots, which is an empty list when the menu is unsupported.
        if (menu instanceof InventoryMenu) return playerMainSlots(menu, player.getInventory());
        return containerSlots(menu, player);
    }

    private static List<Slot> containerSlots(AbstractContainerMenu menu, Player player) {
        if (menu instanceof ChestMenu chest && isSupportedVanillaChest(player, chest)) return chestSlots(chest);
        // A 63-slot shulker menu qualifies only when slot 0's container is a 27-slot shulker box
        // block entity whose block is in the minecraft namespace. Menu slots 0 to 26 must also map
        // to container slots 0 to 26 in order; any mismatch returns an empty list.
        if (menu instanceof ShulkerBoxMenu && menu.slots.size() == 63) {
            Container container = menu.getSlot(0).container;
            if (!(container instanceof ShulkerBoxBlockEntity box)
                || container.getContainerSize() != 27
                || !BuiltInRegistries.BLOCK.getKey(box.getBlockState().getBlock()).getNamespace().equals("minecraft")) return List.of();
            List<Slot> slots = new ArrayList<>(27);
            for (int i = 0; i < 27; i++) {
                Slot slot = menu.getSlot(i);
                if (slot.container != container || slot.getContainerSlot() != i) return List.of();
                slots.add(slot);
            }
            return slots;
        }
        return List.of();
    }

    private static List<Slot> playerMainSlots(AbstractContainerMenu menu, Inventory inventory) {
        List<Slot> slots = new ArrayList<>(27);
        for (Slot slot : menu.slots) {
            if (slot.container == inventory && InventoryRules.isMainInventorySlot(slot.getContainerSlot())) slots.add(slot);
        }
        // Sorted by container slot, so callers see the slots in inventory order rather than menu
        // order.
        slots.sort((a, b) -> Integer.compare(a.getContainerSlot(), b.getContainerSlot()));
        return slots;
    }

    private static List<Slot> chestSlots(ChestMenu menu) {
        Container container = menu.getContainer();
        List<Slot> slots = new ArrayList<>(container.getContainerSize());
        for (Slot slot : menu.slots) {
            // Keeps only slots backed by the chest container with a slot number inside its size;
            // they are then ordered by container slot.
            if (slot.container == container && slot.getContainerSlot() >= 0 && slot.getContainerSlot() < container.getContainerSize()) slots.add(slot);
        }
        slots.sort((a, b) -> Integer.compare(a.getContainerSlot(), b.getContainerSlot()));
        return slots;
    }

    /**
     * Wraps each menu slot in a view that reads and writes the live slot, so changes made by
     * InventoryRules go straight into the menu.
     */
    private static List<InventoryRules.Slot<ItemStack>> adapt(List<Slot> slots) {
        List<InventoryRules.Slot<ItemStack>> result = new ArrayList<>(slots.size());
        for (Slot slot : slots) {
            result.add(new InventoryRules.Slot<>() {
                @Override public ItemStack get() { return slot.getItem(); }
                @Override public void set(ItemStack stack) { slot.set(stack); }
                @Override public boolean mayPlace(ItemStack stack) { return slot.mayPlace(stack); }
                @Override public int maxStackSize(ItemStack stack) { return slot.getMaxStackSize(stack); }
            });
        }
        return result;
    }

    private static boolean isSupportedVanillaChest(Player player, ChestMenu menu) {
        Container container = menu.getContainer();
        // A 27-slot container counts only when it is a chest block entity on a plain or trapped
        // chest block.
        if (container.getContainerSize() == 27 && container instanceof ChestBlockEntity chest) return isVanillaChestBlock(chest);
        // A 54-slot double chest counts only if two vanilla chest halves within 6 blocks of the
        // player are part of it. This scans up to 13 × 13 × 13 = 2197 positions and skips unloaded
        // chunks.
        if (container.getContainerSize() == 54 && container instanceof CompoundContainer compound) {
            Level level = player.level();
            BlockPos center = player.blockPosition();
            int chestHalves = 0;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int y = -DOUBLE_CHEST_SEARCH_RADIUS; y <= DOUBLE_CHEST_SEARCH_RADIUS; y++) {
                for (int z = -DOUBLE_CHEST_SEARCH_RADIUS; z <= DOUBLE_CHEST_SEARCH_RADIUS; z++) {
                    for (int x = -DOUBLE_CHEST_SEARCH_RADIUS; x <= DOUBLE_CHEST_SEARCH_RADIUS; x++) {
                        pos.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                        if (!level.hasChunkAt(pos) || !(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) continue;
                        if (isVanillaChestBlock(chest) && compound.contains(chest) && ++chestHalves == 2) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only plain chests and trapped chests qualify; any other block holding a chest block entity
     * is rejected.
     */
    private static boolean isVanillaChestBlock(ChestBlockEntity chest) {
        Block block = chest.getBlockState().getBlock();
        return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST;
    }
}
