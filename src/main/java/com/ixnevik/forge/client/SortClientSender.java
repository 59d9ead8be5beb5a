/*
 * Turns a sort or transfer button press on the client into a SortRequest for the menu that is
 * currently open. For sorting, it collects the eligible menu slots and orders their non-empty
 * stacks with StackSorters. It then sends each chosen slot's menu index together with the count
 * and item-and-components hash it saw, so the server can refuse the request if those slots changed
 * in the meantime. Transfer requests carry no slot data, only the menu id and the action.
 */
package com.ixnevik.forge.client;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.sorting.SortEntry;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.common.sorting.StackSorters;
import com.ixnevik.forge.network.SortNetwork;
import com.ixnevik.forge.network.SortRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class SortClientSender {
    private SortClientSender() {}

    /**
     * Sends sort request to the SERVER using menu-specific slot indices.
     * This keeps the server as the ONLY inventory authority.
     */
    public static void requestSort(AbstractContainerMenu menu, SortMode mode) {
        Minecraft mc = Minecraft.getInstance();
        // Requests are dropped silently when there is no player or connection, or when the menu is
        // no longer the player's open menu; the server checks the menu id again on its side.
        if (mc.player == null || mc.getConnection() == null || mc.player.containerMenu != menu) {
            return;
        }

        // Determine which menu slots are eligible
        List<Integer> eligible = allowedSlotIndices(menu, mc.player.getInventory());

        // Build lightweight client-side candidates for ordering (server uses authoritative stacks).
        List<SortEntry<Integer>> proposalEntries = new ArrayList<>();
        for (int slotIndex : eligible) {
            Slot slot = menu.getSlot(slotIndex);
            ItemStack stack = slot.getItem();
            // Empty slots are skipped because the decoder rejects counts below one. The server
            // also requires exactly one entry per occupied eligible slot, so every occupied slot
            // must appear and no empty one may.
            if (stack.isEmpty()) continue;
            proposalEntries.add(new SortEntry<>(
                slotIndex,
                stack.getHoverName().getString(),
                BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)),
                "",
                stack.getCount()
            ));
        }

        // Minecraft language codes use underscores, for example en_us, while language tags need
        // hyphens, so en_us becomes en-us before it is parsed.
        Locale locale = Locale.forLanguageTag(mc.getLanguageManager().getSelected().replace('_', '-'));

        List<SortEntry<Integer>> sorted =
            StackSorters.sort(proposalEntries, SortMode.ALPHABETICAL, locale);

        int[] indices = new int[sorted.size()];
        int[] counts = new int[sorted.size()];
        int[] hashes = new int[sorted.size()];
        // The arrays are filled in sorted order, so position i tells the server which slot has
        // priority i and the count and hash it must still find there.
        for (int i = 0; i < sorted.size(); i++) {
            int slotIndex = sorted.get(i).value();
            ItemStack observed = menu.getSlot(slotIndex).getItem();
            indices[i] = slotIndex;
            counts[i] = observed.getCount();
            hashes[i] = ItemStack.hashItemAndComponents(observed);
        }

        SortRequest.Action action = switch (mode) {
            case ALPHABETICAL -> SortRequest.Action.SORT_ALPHABETICAL;
            case CATEGORY -> SortRequest.Action.SORT_CATEGORY;
            case QUANTITY -> SortRequest.Action.SORT_QUANTITY;
        };
        SortNetwork.sendToServer(new SortRequest(menu.containerId, action, indices, counts, hashes), mc.getConnection().getConnection());
    }

    public static void requestTransfer(AbstractContainerMenu menu, SortRequest.Action action) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null || mc.player.containerMenu != menu) return;
        // Transfers send empty arrays; the server handler uses only the menu id and the action for
        // them.
        SortNetwork.sendToServer(new SortRequest(menu.containerId, action,
            new int[0], new int[0], new int[0]), mc.getConnection().getConnection());
    }

    /**
     * Returns menu slot indices, not container slot indices, in menu order. The player inventory
     * screen contributes its main inventory slots and a chest screen every slot backed by the
     * chest container. A 63-slot shulker menu contributes its first 27 slots when each maps to the
     * same container slot number in slot 0's container. Any other menu gives an empty list and
     * therefore an empty proposal.
     */
    private static List<Integer> allowedSlotIndices(AbstractContainerMenu menu, Inventory inventory) {
        List<Integer> result = new ArrayList<>();
        if (menu instanceof InventoryMenu) {
            for (int i = 0; i < menu.slots.size(); i++) {
                Slot s = menu.getSlot(i);
                if (s.container == inventory && InventoryRules.isMainInventorySlot(s.getContainerSlot())) {
                    result.add(i);
                }
            }
        } else if (menu instanceof ChestMenu chest) {
            Container container = chest.getContainer();
            for (int i = 0; i < menu.slots.size(); i++) {
                Slot s = menu.getSlot(i);
                if (s.container == container && s.getContainerSlot() >= 0 && s.getContainerSlot() < container.getContainerSize()) {
                    result.add(i);
                }
            }
        }
        if (menu instanceof ShulkerBoxMenu && menu.slots.size() == 63) {
            Container container = menu.getSlot(0).container;
            for (int i = 0; i < 27; i++) {
                if (menu.getSlot(i).container == container && menu.getSlot(i).getContainerSlot() == i) result.add(i);
            }
        }
        return result;
    }
}
