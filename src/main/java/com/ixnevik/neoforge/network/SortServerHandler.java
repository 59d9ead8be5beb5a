/*
 * Carries out sort and transfer requests on the server against the player's currently open menu,
 * acting only on vanilla single and double chests, shulker boxes and the player's own inventory.
 * handle checks that the request still fits the open menu. sort or transfer then collects the
 * eligible slots, drops protected player slots and hands the stacks to the shared InventoryRules
 * logic through STACKS and the slot adapters. A sort compares the client's snapshot with the live
 * slots, then checks that the new layout fits and conserves every item before writing, so a
 * rejected sort leaves the menu untouched.
 */
package com.ixnevik.neoforge.network;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.inventory.ProtectedSlots;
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
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class SortServerHandler {
  private static final int DOUBLE_CHEST_SEARCH_RADIUS = 6;
  /**
   * Lets the shared InventoryRules code work on ItemStack; copyWithCount turns a zero or negative
   * count into EMPTY instead of a zero-sized copy.
   */
  private static final InventoryRules.StackOps<ItemStack> STACKS = new InventoryRules.StackOps<>() {
    @Override public boolean isEmpty(final ItemStack stack) { return stack.isEmpty(); }
    @Override public int count(final ItemStack stack) { return stack.getCount(); }
    @Override public int maxStackSize(final ItemStack stack) { return stack.getMaxStackSize(); }
    @Override public boolean sameItemAndComponents(final ItemStack left, final ItemStack right) {
      return ItemStack.isSameItemSameComponents(left, right);
    }
    @Override public ItemStack copyWithCount(final ItemStack stack, final int count) {
      return count <= 0 ? ItemStack.EMPTY : stack.copyWithCount(count);
    }
  };

  private SortServerHandler() {}

  static void handle(final SortRequest request, final IPayloadContext context) {
    final Player player = context.player();
    if (player == null) {
      return;
    }
    final AbstractContainerMenu menu = player.containerMenu;
    // Drops requests aimed at a menu the player has since closed or replaced, or can no longer
    // use, and any request sent while an item is held on the cursor.
    if (menu == null || menu.containerId != request.menuId() || !menu.stillValid(player)
        || !menu.getCarried().isEmpty()) {
      return;
    }
    switch (request.action()) {
      case SORT_ALPHABETICAL, SORT_CATEGORY, SORT_QUANTITY -> sort(menu, player, request);
      case INVENTORY_TO_CHEST, CHEST_TO_INVENTORY, DEPOSIT_MATCHING -> transfer(menu, player, request);
    }
  }

  private static void sort(final AbstractContainerMenu menu, final Player player, final SortRequest request) {
    final List<Slot> slots = sortingSlots(menu, player);
    final List<Slot> allowed = slots.stream()
        .filter(slot -> !isProtected(slot, player, request.protectedSlots()))
        .toList();
    // A single slot that refuses pickup aborts the whole sort instead of being sorted around.
    if (allowed.stream().anyMatch(slot -> !slot.mayPickup(player)) || allowed.isEmpty()
        || !matchesCurrentSnapshot(allowed, request)) {
      return;
    }

    final int[] order = request.slotOrder();
    final List<ItemStack> before = new ArrayList<>();
    final List<InventoryRules.SortCandidate<ItemStack>> candidates = new ArrayList<>();
    // Walks the slots in the client's proposed order, and before keeps an untouched copy of every
    // stack for the later conservation check.
    for (int rank = 0; rank < order.length; rank++) {
      final Slot slot = menu.getSlot(order[rank]);
      final ItemStack stack = slot.getItem();
      before.add(stack.copy());
      // Preserve the client's validated order with decorated comparator keys.
      final InventoryRules.SortKey key = new InventoryRules.SortKey(
          String.format(Locale.ROOT, "%02d", rank),
          BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
          Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)),
          VanillaCategories.key(stack)
      );
      candidates.add(new InventoryRules.SortCandidate<>(stack.copy(), key));
    }

    final SortMode mode = switch (request.action()) {
      case SORT_ALPHABETICAL -> SortMode.ALPHABETICAL;
      case SORT_CATEGORY -> SortMode.CATEGORY;
      case SORT_QUANTITY -> SortMode.QUANTITY;
      default -> throw new IllegalArgumentException("Not a sort action");
    };
    final List<ItemStack> compacted = InventoryRules.sortAndCompact(candidates, mode, Locale.ROOT, STACKS);
    // Destinations are the allowed slots in menu order, so the sorted result fills from the lowest
    // menu index upward.
    final List<Slot> destinations = allowed.stream()
        .sorted((left, right) -> Integer.compare(left.index, right.index))
        .toList();
    if (compacted.size() > destinations.size()) {
      return;
    }
    // Every placement check runs before any slot is written, so a stack that a slot refuses, or
    // that exceeds the slot's limit, leaves the menu unchanged.
    for (int index = 0; index < compacted.size(); index++) {
      final ItemStack stack = compacted.get(index);
      final Slot destination = destinations.get(index);
      if (!destination.mayPlace(stack) || stack.getCount() > destination.getMaxStackSize(stack)) {
        return;
      }
    }
    // Rejects any result from sortAndCompact that gained, lost or altered items compared with the
    // stacks that were read.
    if (!sameMultiset(before, compacted)) {
      return;
    }
    // Destinations past the end of the compacted list are emptied, and nothing is lost because
    // matchesCurrentSnapshot proved the order lists every occupied allowed slot; for example, five
    // stacks compacting to three fill destinations 0 to 2 and clear the rest.
    for (int index = 0; index < destinations.size(); index++) {
      destinations.get(index).set(index < compacted.size() ? compacted.get(index).copy() : ItemStack.EMPTY);
    }
    menu.broadcastChanges();
  }

  /**
   * Checks that the client saw the contents the server holds now. Each listed slot must be
   * distinct, present in allowed and non-empty, with the expected count and hash. The number of
   * occupied allowed slots must also equal the list length, so none is left out: with three
   * occupied slots and only two listed, the result is false.
   */
  private static boolean matchesCurrentSnapshot(final List<Slot> allowed, final SortRequest request) {
    final int[] order = request.slotOrder();
    final int[] counts = request.expectedCounts();
    final int[] hashes = request.expectedStackHashes();
    if (order.length != counts.length || order.length != hashes.length || order.length > allowed.size()) {
      return false;
    }
    final Map<Integer, Slot> byMenuIndex = new HashMap<>();
    for (final Slot slot : allowed) {
      byMenuIndex.put(slot.index, slot);
    }
    final Set<Integer> seen = new HashSet<>();
    for (int index = 0; index < order.length; index++) {
      if (!seen.add(order[index])) {
        return false;
      }
      final Slot slot = byMenuIndex.get(order[index]);
      if (slot == null) {
        return false;
      }
      final ItemStack stack = slot.getItem();
      if (stack.isEmpty() || stack.getCount() != counts[index]
          || ItemStack.hashItemAndComponents(stack) != hashes[index]) {
        return false;
      }
    }
    int currentNonEmpty = 0;
    for (final Slot slot : allowed) {
      if (slot.hasItem()) {
        currentNonEmpty++;
      }
    }
    return currentNonEmpty == order.length;
  }

  /**
   * Greedy multiset comparison by item and components: each before stack draws its count from
   * matching after stacks, working on copies, and any unmet need or leftover fails; before 16 and
   * 20 stone against after 36 stone takes 16 then 20, leaves 0 and returns true.
   */
  private static boolean sameMultiset(final List<ItemStack> before, final List<ItemStack> after) {
    final List<ItemStack> remaining = new ArrayList<>();
    for (final ItemStack stack : after) {
      remaining.add(stack.copy());
    }
    for (final ItemStack stack : before) {
      int needed = stack.getCount();
      for (int index = 0; index < remaining.size() && needed > 0; index++) {
        final ItemStack candidate = remaining.get(index);
        if (ItemStack.isSameItemSameComponents(stack, candidate)) {
          final int removed = Math.min(needed, candidate.getCount());
          needed -= removed;
          remaining.set(index, candidate.copyWithCount(candidate.getCount() - removed));
        }
      }
      if (needed != 0) {
        return false;
      }
    }
    return remaining.stream().allMatch(ItemStack::isEmpty);
  }

  /**
   * Moves stacks between the supported container and the player's unprotected main slots, and the
   * action sets the direction: INVENTORY_TO_CHEST and DEPOSIT_MATCHING both move from the player
   * into the container. An empty container slot list means the open menu is unsupported, so
   * nothing happens.
   */
  private static void transfer(final AbstractContainerMenu menu, final Player player, final SortRequest request) {
    final SortRequest.Action action = request.action();
    final List<Slot> chestSlots = containerSlots(menu, player);
    if (chestSlots.isEmpty()) {
      return;
    }
    final List<Slot> playerMainSlots = playerMainSlots(menu, player.getInventory()).stream()
        .filter(slot -> !isProtected(slot, player, request.protectedSlots()))
        .toList();
    if (playerMainSlots.isEmpty()) {
      return;
    }
    final List<Slot> sources = action == SortRequest.Action.CHEST_TO_INVENTORY
        ? chestSlots
        : playerMainSlots;
    final List<Slot> destinations = action == SortRequest.Action.CHEST_TO_INVENTORY
        ? playerMainSlots
        : chestSlots;
    // Only sources are checked for pickup here; destination limits reach InventoryRules through
    // the adapted mayPlace and maxStackSize.
    if (sources.stream().anyMatch(slot -> !slot.mayPickup(player))) {
      return;
    }
    final long moved = action == SortRequest.Action.DEPOSIT_MATCHING
        ? InventoryRules.transferMatching(adapt(sources), adapt(destinations), STACKS)
        : InventoryRules.transferAll(adapt(sources), adapt(destinations), STACKS);
    if (moved > 0) {
      menu.broadcastChanges();
    }
  }

  /**
   * Only slots backed by the player's own inventory can be protected, and the mask is tested by
   * inventory slot index instead of menu index, so one bit protects the same slot in any menu.
   */
  private static boolean isProtected(final Slot slot, final Player player, final int mask) {
    return slot.container == player.getInventory()
        && ProtectedSlots.contains(mask, slot.getContainerSlot());
  }

  private static List<Slot> sortingSlots(final AbstractContainerMenu menu, final Player player) {
    if (menu instanceof InventoryMenu) {
      return playerMainSlots(menu, player.getInventory());
    }
    return containerSlots(menu, player);
  }

  /**
   * Returns an empty list for any menu that is not a recognised vanilla chest or shulker box,
   * which both callers treat as unsupported.
   */
  private static List<Slot> containerSlots(final AbstractContainerMenu menu, final Player player) {
    if (menu instanceof ChestMenu chest && isSupportedVanillaChest(player, chest)) {
      return chestSlots(chest);
    }
    // A shulker menu must have 63 slots and be backed by a 27-slot shulker block entity whose
    // block is in the minecraft namespace, and its first 27 menu slots must map one to one onto
    // container slots 0 to 26 in order; any mismatch gives an empty list.
    if (menu instanceof ShulkerBoxMenu && menu.slots.size() == 63) {
      final Container container = menu.getSlot(0).container;
      if (!(container instanceof ShulkerBoxBlockEntity box) || container.getContainerSize() != 27
          || !BuiltInRegistries.BLOCK.getKey(box.getBlockState().getBlock()).getNamespace().equals("minecraft")) {
        return List.of();
      }
      final List<Slot> result = new ArrayList<>(27);
      for (int index = 0; index < 27; index++) {
        final Slot slot = menu.getSlot(index);
        if (slot.container != container || slot.getContainerSlot() != index) {
          return List.of();
        }
        result.add(slot);
      }
      return result;
    }
    return List.of();
  }

  /**
   * Sorted by inventory slot index, so the order stays the same whatever slot layout the menu
   * uses.
   */
  private static List<Slot> playerMainSlots(final AbstractContainerMenu menu, final Inventory inventory) {
    final List<Slot> slots = new ArrayList<>(27);
    for (final Slot slot : menu.slots) {
      if (slot.container == inventory && InventoryRules.isMainInventorySlot(slot.getContainerSlot())) {
        slots.add(slot);
      }
    }
    slots.sort((left, right) -> Integer.compare(left.getContainerSlot(), right.getContainerSlot()));
    return slots;
  }

  private static List<Slot> chestSlots(final ChestMenu menu) {
    final Container container = menu.getContainer();
    final List<Slot> slots = new ArrayList<>(container.getContainerSize());
    for (final Slot slot : menu.slots) {
      if (slot.container == container && slot.getContainerSlot() >= 0
          && slot.getContainerSlot() < container.getContainerSize()) {
        slots.add(slot);
      }
    }
    slots.sort((left, right) -> Integer.compare(left.getContainerSlot(), right.getContainerSlot()));
    return slots;
  }

  /**
   * Wraps the live menu slots, so writes from InventoryRules go straight into the menu through
   * Slot.set.
   */
  private static List<InventoryRules.Slot<ItemStack>> adapt(final List<Slot> slots) {
    final List<InventoryRules.Slot<ItemStack>> result = new ArrayList<>(slots.size());
    for (final Slot slot : slots) {
      result.add(new InventoryRules.Slot<>() {
        @Override public ItemStack get() { return slot.getItem(); }
        @Override public void set(final ItemStack stack) { slot.set(stack); }
        @Override public boolean mayPlace(final ItemStack stack) { return slot.mayPlace(stack); }
        @Override public int maxStackSize(final ItemStack stack) { return slot.getMaxStackSize(stack); }
      });
    }
    return result;
  }

  /**
   * A single chest must be a 27-slot chest block entity. A double chest must be a 54-slot compound
   * container, and both halves must be found as chest or trapped chest block entities in loaded
   * chunks within six blocks of the player on each axis. That is a 13 by 13 by 13 cube of 2197
   * positions, and the scan returns as soon as the second half is found.
   */
  private static boolean isSupportedVanillaChest(final Player player, final ChestMenu menu) {
    final Container container = menu.getContainer();
    if (container.getContainerSize() == 27
        && container instanceof ChestBlockEntity chestEntity) {
      return isVanillaChestBlock(chestEntity);
    }
    if (container.getContainerSize() == 54
        && container instanceof CompoundContainer compound) {
      final Level level = player.level();
      final BlockPos center = player.blockPosition();
      int matchingChestHalves = 0;
      final BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
      for (int y = -DOUBLE_CHEST_SEARCH_RADIUS; y <= DOUBLE_CHEST_SEARCH_RADIUS; y++) {
        for (int z = -DOUBLE_CHEST_SEARCH_RADIUS; z <= DOUBLE_CHEST_SEARCH_RADIUS; z++) {
          for (int x = -DOUBLE_CHEST_SEARCH_RADIUS; x <= DOUBLE_CHEST_SEARCH_RADIUS; x++) {
            position.set(center.getX() + x, center.getY() + y, center.getZ() + z);
            if (!level.hasChunkAt(position)
                || !(level.getBlockEntity(position) instanceof ChestBlockEntity chestHalf)
                || !isVanillaChestBlock(chestHalf)
                || !compound.contains(chestHalf)) {
              continue;
            }
            matchingChestHalves++;
            if (matchingChestHalves == 2) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  private static boolean isVanillaChestBlock(final ChestBlockEntity chestEntity) {
    final Block block = chestEntity.getBlockState().getBlock();
    return block == Blocks.CHEST || block == Blocks.TRAPPED_CHEST;
  }
}
