/*
 * Carries out sort and transfer requests against the sender's open menu. handle drops a request
 * whose menu id no longer matches or whose menu is no longer valid, then dispatches it. A sort
 * first confirms the client's snapshot still describes every occupied sortable slot, then rebuilds
 * sort keys with the client's rank in first position and compacts through InventoryRules. It
 * writes the result only after the placement and item-count checks pass. Transfers move stacks
 * between the 27 main player slots and a supported container: a vanilla single or double chest, or
 * a vanilla shulker box.
 */
package com.ixnevik.fabric.network;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.sorting.SortMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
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

final class SortServerHandler {
    /**
     * Half-width in blocks of the cube searched for double-chest halves; 6 gives 13 blocks per
     * side.
     */
    private static final int DOUBLE_CHEST_SEARCH_RADIUS = 6;
    /**
     * Adapts ItemStack to the operations InventoryRules needs; copyWithCount returns
     * ItemStack.EMPTY for zero or negative counts instead of an empty-counted copy.
     */
    private static final InventoryRules.StackOps<ItemStack> STACKS =
            new InventoryRules.StackOps<>() {
                @Override
                public boolean isEmpty(ItemStack stack) {
                    return stack.isEmpty();
                }

                @Override
                public int count(ItemStack stack) {
                    return stack.getCount();
                }

                @Override
                public int maxStackSize(ItemStack stack) {
                    return stack.getMaxStackSize();
                }

                @Override
                public boolean sameItemAndComponents(ItemStack left, ItemStack right) {
                    return ItemStack.isSameItemSameComponents(left, right);
                }

                @Override
                public ItemStack copyWithCount(ItemStack stack, int count) {
                    return count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
                }
            };

    private SortServerHandler() {
    }

    /**
     * A menu that was closed or replaced after the client sent the request has a different
     * containerId, so the request is ignored; so is one whose menu fails stillValid for this
     * player.
     */
    static void handle(SortRequest request, Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null
                || menu.containerId != request.menuId()
                || !menu.stillValid(player)) {
            return;
        }

        switch (request.action()) {
            case SORT_ALPHABETICAL, SORT_CATEGORY, SORT_QUANTITY -> sort(menu, player, request);
            case INVENTORY_TO_CHEST, CHEST_TO_INVENTORY -> transfer(menu, player, request.action());
        }
    }

    /**
     * The snapshot must match before anything else is read; past that check, the request's indices
     * are distinct occupied slots from the allowed set.
     */
    private static void sort(AbstractContainerMenu menu, Player player, SortRequest request) {
        List<Slot> slots = sortingSlots(menu, player);
        if (slots.isEmpty() || !matchesCurrentSnapshot(slots, request)) {
            return;
        }

        int[] order = request.slotOrder();
        List<ItemStack> before = new ArrayList<>();
        List<InventoryRules.SortCandidate<ItemStack>> candidates = new ArrayList<>();
        for (int rank = 0; rank < order.length; rank++) {
            int menuSlotIndex = order[rank];
            Slot slot = menu.getSlot(menuSlotIndex);
            ItemStack stack = slot.getItem();
            before.add(stack.copy());
            // The rank, zero-padded to two digits, fills the first key position where the client
            // used the display name. Padding keeps string order equal to numeric order for up to
            // 100 ranks: "09" sorts before "10", whereas "9" would sort after it.
            InventoryRules.SortKey key = new InventoryRules.SortKey(
                    String.format(Locale.ROOT, "%02d", rank),
                    BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                    Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)),
                    VanillaCategories.key(stack));
            // Both lists hold copies, so sorting and compaction work apart from the live slot
            // stacks until the final write.
            candidates.add(new InventoryRules.SortCandidate<>(stack.copy(), key));
        }

        SortMode mode = switch (request.action()) {
            case SORT_ALPHABETICAL -> SortMode.ALPHABETICAL;
            case SORT_CATEGORY -> SortMode.CATEGORY;
            case SORT_QUANTITY -> SortMode.QUANTITY;
            // handle routes only the three sort actions here, so this branch is not reached from
            // it.
            default -> throw new IllegalArgumentException("Not a sort action");
        };

        List<ItemStack> compacted = InventoryRules.sortAndCompact(candidates, mode, Locale.ROOT, STACKS);
        // Results fill destinations in ascending menu index, with the first result going to the
        // lowest index.
        List<Slot> destinations = slots.stream().sorted((a, b) -> Integer.compare(a.index, b.index)).toList();
        // If compaction yields more stacks than there are sortable slots, the sort is abandoned
        // with nothing written.
        if (compacted.size() > destinations.size()) {
            return;
        }

        for (int i = 0; i < compacted.size(); i++) {
            ItemStack stack = compacted.get(i);
            Slot destination = destinations.get(i);
            // Each stack must be placeable in its target slot and within that slot's limit for it;
            // a single failure cancels the whole sort.
            if (!destination.mayPlace(stack) || stack.getCount() > destination.getMaxStackSize(stack)) {
                return;
            }
        }
        // A last check before writing that the rearranged stacks hold exactly the items taken out,
        // with none created or lost.
        if (!sameMultiset(before, compacted)) {
            return;
        }

        for (int i = 0; i < destinations.size(); i++) {
            // Slots past the compacted stacks are emptied because merging can leave fewer stacks
            // than before; each written stack is a fresh copy.
            destinations.get(i).set(i < compacted.size() ? compacted.get(i).copy() : ItemStack.EMPTY);
        }
        menu.broadcastChanges();
    }

    /**
     * True only when the proposal lists each occupied allowed slot exactly once, with the count
     * and item-and-components hash the client saw. Duplicates, slots outside the allowed set,
     * empty slots, count or hash mismatches and unlisted occupied slots all fail it. Any change
     * since the client built the request therefore cancels the sort.
     */
    private static boolean matchesCurrentSnapshot(List<Slot> allowed, SortRequest request) {
        int[] order = request.slotOrder();
        int[] counts = request.expectedCounts();
        int[] hashes = request.expectedStackHashes();
        if (order.length != counts.length || order.length != hashes.length
                || order.length > allowed.size()) {
            return false;
        }

        Map<Integer, Slot> byMenuIndex = new HashMap<>();
        for (Slot slot : allowed) {
            byMenuIndex.put(slot.index, slot);
        }
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < order.length; i++) {
            if (!seen.add(order[i])) {
                return false;
            }
            Slot slot = byMenuIndex.get(order[i]);
            if (slot == null) {
                return false;
            }
            ItemStack stack = slot.getItem();
            if (stack.isEmpty() || stack.getCount() != counts[i]
                    || ItemStack.hashItemAndComponents(stack) != hashes[i]) {
                return false;
            }
        }

        // Every listed slot was already checked as distinct and non-empty, so equal totals mean no
        // occupied slot was left out; for example, 5 occupied slots with 4 listed fails.
        int currentNonEmpty = 0;
        for (Slot slot : allowed) {
            if (slot.hasItem()) {
                currentNonEmpty++;
            }
        }
        return currentNonEmpty == order.length;
    }

    /**
     * Greedy per-item matching: each before stack draws its count from matching after stacks in
     * list order. Example: before A×40 and A×30, after A×64 and A×6. The first takes 40 from A×64,
     * leaving 24; the second takes those 24 and then the 6, so every remainder is empty and the
     * result is true.
     */
    private static boolean sameMultiset(List<ItemStack> before, List<ItemStack> after) {
        List<ItemStack> remaining = new ArrayList<>();
        for (ItemStack stack : after) {
            remaining.add(stack.copy());
        }
        for (ItemStack stack : before) {
            int needed = stack.getCount();
            for (int i = 0; i < remaining.size() && needed > 0; i++) {
                ItemStack candidate = remaining.get(i);
                if (ItemStack.isSameItemSameComponents(stack, candidate)) {
                    int removed = Math.min(needed, candidate.getCount());
                    needed -= removed;
                    remaining.set(i, candidate.copyWithCount(candidate.getCount() - removed));
                }
            }
            if (needed != 0) {
                return false;
            }
        }
        // Anything left over means the after list holds items the before list did not.
        return remaining.stream().allMatch(ItemStack::isEmpty);
    }

    /**
     * Needs a supported container and exactly 27 main player slots; the action only chooses which
     * list is the source and which the destination. The menu is synced only when something moved.
     */
    private static void transfer(AbstractContainerMenu menu, Player player, SortRequest.Action action) {
        List<Slot> chestSlots = containerSlots(menu, player);
        if (chestSlots.isEmpty()) {
            return;
        }
        List<Slot> playerMainSlots = playerMainSlots(menu, player.getInventory());
        if (playerMainSlots.size() != 27) {
            return;
        }

        List<Slot> sources = action == SortRequest.Action.INVENTORY_TO_CHEST
                ? playerMainSlots
                : chestSlots;
        List<Slot> destinations = action == SortRequest.Action.INVENTORY_TO_CHEST
                ? chestSlots
                : playerMainSlots;

        long moved = InventoryRules.transferAll(adapt(sources), adapt(destinations), STACKS);
        if (moved > 0) {
            menu.broadcastChanges();
        }
    }

    /**
     * The player's inventory screen sorts its main inventory slots; every other menu sorts only a
     * supported container, or nothing.
     */
    private static List<Slot> sortingSlots(AbstractContainerMenu menu, Player player) {
        if (menu instanceof InventoryMenu) {
            return playerMainSlots(menu, player.getInventory());
        }
        return containerSlots(menu, player);
    }

    private static List<Slot> containerSlots(AbstractContainerMenu menu, Player player) {
        if (menu instanceof ChestMenu chest && isSupportedVanillaChest(player, chest)) {
            return chestSlots(chest);
        }
        // The box must be a 27-slot shulker box block entity whose block is in the minecraft
        // namespace. Menu slots 0..26 must also map to box positions 0..26 in order, or the empty
        // list refuses the request.
        if (menu instanceof ShulkerBoxMenu && menu.slots.size() == 63) {
            Container container = menu.getSlot(0).container;
            if (!(container instanceof ShulkerBoxBlockEntity box)
                    || container.getContainerSize() != 27
                    || !BuiltInRegistries.BLOCK.getKey(box.getBlockState().getBlock())
                            .getNamespace().equals("minecraft")) {
                return List.of();
            }
            List<Slot> result = new ArrayList<>(27);
            for (int i = 0; i < 27; i++) {
                Slot slot = menu.getSlot(i);
                if (slot.container != container || slot.getContainerSlot() != i) {
                    return List.of();
                }
                result.add(slot);
            }
            return result;
        }
        return List.of();
    }

    /**
     * Keeps slots backed by the player's inventory at positions InventoryRules counts as main,
     * ordered by inventory position rather than menu index.
     */
    private static List<Slot> playerMainSlots(AbstractContainerMenu menu, Inventory inventory) {
        List<Slot> slots = new ArrayList<>(27);
        for (Slot slot : menu.slots) {
            if (slot.container == inventory
                    && InventoryRules.isMainInventorySlot(slot.getContainerSlot())) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> Integer.compare(a.getContainerSlot(), b.getContainerSlot()));
        return slots;
    }

    /**
     * Keeps slots backed by the chest container whose position lies inside its size, ordered by
     * container position.
     */
    private static List<Slot> chestSlots(ChestMenu menu) {
        Container container = menu.getContainer();
        List<Slot> slots = new ArrayList<>(container.getContainerSize());
        for (Slot slot : menu.slots) {
            if (slot.container == container && slot.getContainerSlot() >= 0
                    && slot.getContainerSlot() < container.getContainerSize()) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> Integer.compare(a.getContainerSlot(), b.getContainerSlot()));
        return slots;
    }

    /**
     * Each wrapper reads and writes the live menu slot, so changes made through it land directly
     * in the menu; placement checks and limits come from the slot itself.
     */
    private static List<InventoryRules.Slot<ItemStack>> adapt(List<Slot> slots) {
        List<InventoryRules.Slot<ItemStack>> result = new ArrayList<>(slots.size());
        for (Slot slot : slots) {
            result.add(new InventoryRules.Slot<>() {
                @Override
                public ItemStack get() {
                    return slot.getItem();
                }

                @Override
                public void set(ItemStack stack) {
                    slot.set(stack);
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return slot.mayPlace(stack);
                }

                @Override
                public int maxStackSize(ItemStack stack) {
                    return slot.getMaxStackSize(stack);
                }
            });
        }
        return result;
    }

    /**
     * Accept only actual vanilla chest block entities; a double chest needs both of its halves
     * found near the player.
     */
    private static boolean isSupportedVanillaChest(Player player, ChestMenu menu) {
        Container container = menu.getContainer();
        // A single chest must be backed by a ChestBlockEntity; any other 27-slot container, such
        // as a barrel's, is refused.
        if (container.getContainerSize() == 27
                && container instanceof ChestBlockEntity chestEntity) {
            return isVanillaChestBlock(chestEntity);
        }
        // A double chest is a 54-slot CompoundContainer whose two halves are looked up in the
        // world.
        if (container.getContainerSize() != 54
                || !(container instanceof CompoundContainer compound)) {
            return false;
        }

        Level level = player.level();
        BlockPos center = player.blockPosition();
        int matchingChestHalves = 0;
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        // Scans a 13x13x13 cube around the player; both halves of the compound must be vanilla
        // chests found there, else the double chest is refused.
        for (int y = -DOUBLE_CHEST_SEARCH_RADIUS; y <= DOUBLE_CHEST_SEARCH_RADIUS; y++) {
            for (int z = -DOUBLE_CHEST_SEARCH_RADIUS; z <= DOUBLE_CHEST_SEARCH_RADIUS; z++) {
                for (int x = -DOUBLE_CHEST_SEARCH_RADIUS; x <= DOUBLE_CHEST_SEARCH_RADIUS; x++) {
                    position.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    // Positions in unloaded chunks are skipped before getBlockEntity is asked; a
                    // position counts only if it holds a vanilla chest that this compound
                    // contains.
                    if (!level.hasChunkAt(position)
                            || !(level.getBlockEntity(position) instanceof ChestBlockEntity chestEntity)
                            || !isVanillaChestBlock(chestEntity) || !compound.contains(chestEntity)) {
                        continue;
                    }
                    if (++matchingChestHalves == 2) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares the block itself, so a block of any other kind that uses a ChestBlockEntity is
     * refused.
     */
    private static boolean isVanillaChestBlock(ChestBlockEntity chestEntity) {
        Block block = chestEntity.getBlockState().getBlock();
        return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST;
    }

}
