/*
 * Turns button clicks into SortRequest packets for the server. For a sort, it collects the
 * sortable slots of the open menu and orders the non-empty ones alphabetically in the selected
 * language with StackSorters. It then sends each slot's menu index, count and item-and-components
 * hash in that order, along with the sort action and the protected slot mask. A transfer sends
 * only the action and the mask. Both send nothing unless a connection exists and the menu is the
 * player's current container menu.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.inventory.ProtectedSlots;
import com.ixnevik.common.sorting.SortEntry;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.common.sorting.StackSorters;
import com.ixnevik.neoforge.network.SortNetwork;
import com.ixnevik.neoforge.network.SortRequest;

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
    private SortClientSender() {
    }

    public static void requestSort(AbstractContainerMenu menu, SortMode mode) {
        Minecraft minecraft = Minecraft.getInstance();
        // A button left over from a screen whose menu is no longer the open container sends
        // nothing.
        if (minecraft.player == null || minecraft.getConnection() == null
                || minecraft.player.containerMenu != menu) {
            return;
        }
        List<Integer> allowed = allowedSlotIndices(menu, minecraft.player.getInventory());
        List<SortEntry<Integer>> proposalEntries = new ArrayList<>();
        for (int menuIndex : allowed) {
            Slot slot = menu.getSlot(menuIndex);
            ItemStack stack = slot.getItem();
            if (!stack.isEmpty()) {
                // Each entry carries the menu index as its value, plus the display name, the
                // registry id, the hash as unsigned text and the stack count.
                proposalEntries.add(new SortEntry<>(menuIndex, stack.getHoverName().getString(),
                        BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                        Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)), "", stack.getCount()));
            }
        }
        Locale locale = Locale.forLanguageTag(minecraft.getLanguageManager().getSelected().replace('_', '-'));
        // The ordering here is always alphabetical; the requested mode reaches the server only as
        // the action chosen below.
        List<SortEntry<Integer>> ordered = StackSorters.sort(proposalEntries,
                SortMode.ALPHABETICAL, locale);
        int[] indices = new int[ordered.size()];
        int[] counts = new int[ordered.size()];
        int[] hashes = new int[ordered.size()];
        // Counts and hashes are read again from the slots, so the three arrays stay aligned: entry
        // i describes menu slot indices[i].
        for (int i = 0; i < ordered.size(); i++) {
            int menuIndex = ordered.get(i).value();
            ItemStack stack = menu.getSlot(menuIndex).getItem();
            indices[i] = menuIndex;
            counts[i] = stack.getCount();
            hashes[i] = ItemStack.hashItemAndComponents(stack);
        }
        SortRequest.Action sortAction = switch (mode) {
            case ALPHABETICAL -> SortRequest.Action.SORT_ALPHABETICAL;
            case CATEGORY -> SortRequest.Action.SORT_CATEGORY;
            case QUANTITY -> SortRequest.Action.SORT_QUANTITY;
        };
        SortNetwork.sendToServer(new SortRequest(menu.containerId, sortAction,
                indices, counts, hashes, ClientPreferences.protectedSlots()), minecraft.getConnection().getConnection());
    }

    public static void requestTransfer(AbstractContainerMenu menu,
                                       SortRequest.Action action) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getConnection() == null
                || minecraft.player.containerMenu != menu) {
            return;
        }
        // Transfers carry no slot snapshot. The empty arrays keep the request in the same form as
        // a sort.
        SortNetwork.sendToServer(new SortRequest(menu.containerId, action,
                new int[0], new int[0], new int[0], ClientPreferences.protectedSlots()), minecraft.getConnection().getConnection());
    }

    /**
     * Returns the menu indices of slots that may be sorted. For the player inventory menu, these
     * are main inventory slots not marked protected. For a chest menu, they are every slot of the
     * chest container within its size. Any other menu yields nothing here.
     */
    private static List<Integer> allowedSlotIndices(AbstractContainerMenu menu, Inventory inventory) {
        List<Integer> result = new ArrayList<>();
        if (menu instanceof InventoryMenu) {
            for (int menuIndex = 0; menuIndex < menu.slots.size(); menuIndex++) {
                Slot slot = menu.getSlot(menuIndex);
                if (slot.container == inventory && InventoryRules.isMainInventorySlot(slot.getContainerSlot())
                        && !ProtectedSlots.contains(ClientPreferences.protectedSlots(), slot.getContainerSlot())) {
                    result.add(menuIndex);
                }
            }
        } else if (menu instanceof ChestMenu chest) {
            Container container = chest.getContainer();
            for (int menuIndex = 0; menuIndex < menu.slots.size(); menuIndex++) {
                Slot slot = menu.getSlot(menuIndex);
                if (slot.container == container && slot.getContainerSlot() >= 0
                        && slot.getContainerSlot() < container.getContainerSize()) {
                    result.add(menuIndex);
                }
            }
        }
        // A shulker box menu holds its 27 box slots first, followed by the player inventory
        if (menu instanceof ShulkerBoxMenu && menu.slots.size() == 63) {
            Container container = menu.getSlot(0).container;
            for (int i = 0; i < 27; i++) {
                if (menu.getSlot(i).container == container && menu.getSlot(i).getContainerSlot() == i) {
                    result.add(i);
                }
            }
        }
        return result;
    }
}
