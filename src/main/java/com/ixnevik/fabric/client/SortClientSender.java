/*
 * Builds the client's sort and transfer requests for the open menu. requestSort lists the occupied
 * slots the server may sort and orders them by localized display name. It then sends their menu
 * indices with each stack's count and item-and-components hash, so the server can confirm nothing
 * changed before rearranging; the chosen mode travels separately as the action. Both methods
 * return silently when there is no player, the menu is not the open one, or the server cannot
 * receive the payload type.
 */
package com.ixnevik.fabric.client;

import com.ixnevik.common.inventory.InventoryRules;
import com.ixnevik.common.sorting.SortEntry;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.common.sorting.StackSorters;
import com.ixnevik.fabric.network.SortRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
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
        if (minecraft.player == null
                || minecraft.player.containerMenu != menu
                || !ClientPlayNetworking.canSend(SortRequest.TYPE)) {
            return;
        }

        List<Integer> allowedSlotIndices = allowedSlotIndices(menu, minecraft.player.getInventory());
        List<SortEntry<Integer>> proposalEntries = new ArrayList<>();
        for (int menuIndex : allowedSlotIndices) {
            ItemStack stack = menu.getSlot(menuIndex).getItem();
            // Empty slots are left out because the server counts the occupied allowed slots and
            // rejects the request unless that count equals the proposal length, so every occupied
            // slot must be listed.
            if (stack.isEmpty()) {
                continue;
            }

            proposalEntries.add(new SortEntry<>(
                    menuIndex,
                    stack.getHoverName().getString(),
                    BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(),
                    Integer.toUnsignedString(ItemStack.hashItemAndComponents(stack)),
                    "",
                    stack.getCount()));
        }

        // The proposal is always in localized name order; the requested mode travels in the action.
        Locale locale = Locale.forLanguageTag(minecraft.getLanguageManager().getSelected().replace('_', '-'));
        // The language code has its underscore swapped for a hyphen to form a locale tag, for
        // example en_us becomes en-us, which drives the name comparison.
        List<SortEntry<Integer>> ordered = StackSorters.sort(
                proposalEntries,
                SortMode.ALPHABETICAL,
                locale);

        // The three arrays are parallel: entry i describes the slot at rank i, with its count and
        // hash read again from the slot. These are the values the server compares against the live
        // stacks.
        int[] indices = new int[ordered.size()];
        int[] counts = new int[ordered.size()];
        int[] hashes = new int[ordered.size()];
        for (int i = 0; i < ordered.size(); i++) {
            int menuIndex = ordered.get(i).value();
            ItemStack stack = menu.getSlot(menuIndex).getItem();
            indices[i] = menuIndex;
            counts[i] = stack.getCount();
            hashes[i] = ItemStack.hashItemAndComponents(stack);
        }
        // The switch has no default, so adding a SortMode constant without a matching action here
        // stops compilation.
        SortRequest.Action sortAction = switch (mode) {
            case ALPHABETICAL -> SortRequest.Action.SORT_ALPHABETICAL;
            case CATEGORY -> SortRequest.Action.SORT_CATEGORY;
            case QUANTITY -> SortRequest.Action.SORT_QUANTITY;
        };
        ClientPlayNetworking.send(new SortRequest(
                menu.containerId,
                sortAction,
                indices,
                counts,
                hashes));
    }

    public static void requestTransfer(AbstractContainerMenu menu, SortRequest.Action action) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null
                || minecraft.player.containerMenu != menu
                || !ClientPlayNetworking.canSend(SortRequest.TYPE)) {
            return;
        }
        // Transfers carry no snapshot, so all three arrays are empty; the server does not read
        // them for transfer actions.
        ClientPlayNetworking.send(new SortRequest(
                menu.containerId,
                action,
                new int[0],
                new int[0],
                new int[0]));
    }

    /**
     * Returns menu indices in menu order. For the player inventory screen these are the
     * player-inventory slots that InventoryRules counts as main; for a chest menu, the container's
     * own in-range slots. A 63-slot shulker box menu adds each of its first 27 slots that maps to
     * the same container at the same position. Any other menu yields an empty list and therefore
     * an empty proposal.
     */
    private static List<Integer> allowedSlotIndices(AbstractContainerMenu menu, Inventory inventory) {
        List<Integer> result = new ArrayList<>();
        if (menu instanceof InventoryMenu) {
            for (int menuIndex = 0; menuIndex < menu.slots.size(); menuIndex++) {
                Slot slot = menu.getSlot(menuIndex);
                if (slot.container == inventory
                        && InventoryRules.isMainInventorySlot(slot.getContainerSlot())) {
                    result.add(menuIndex);
                }
            }
        } else if (menu instanceof ChestMenu chest) {
            Container container = chest.getContainer();
            for (int menuIndex = 0; menuIndex < menu.slots.size(); menuIndex++) {
                Slot slot = menu.getSlot(menuIndex);
                if (slot.container == container
                        && slot.getContainerSlot() >= 0
                        && slot.getContainerSlot() < container.getContainerSize()) {
                    result.add(menuIndex);
                }
            }
        }
        // 63 is the shulker menu's 27 box slots plus 36 player slots; box slot i is expected at
        // menu index i.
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
