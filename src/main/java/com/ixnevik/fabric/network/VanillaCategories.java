/*
 * Sorts item stacks into coarse categories and turns each category into a two-digit sort key. The
 * tests in of run in a fixed order and the first match wins, so a stack that fits several tests
 * lands in the earliest one. The key depends on the enum's declaration order, not on the order of
 * the tests.
 */
package com.ixnevik.fabric.network;

import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class VanillaCategories {
    private VanillaCategories() {
    }

    /**
     * Declaration order sets each ordinal and therefore each key, so reordering or inserting a
     * constant shifts the keys of all constants after it.
     */
    enum Category {
        TOOLS,
        WEAPONS,
        ARMOR,
        BLOCKS,
        FOOD,
        MATERIALS,
        POTIONS,
        BOOKS,
        MISC
    }

    static Category of(final ItemStack stack) {
        if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES) || stack.is(ItemTags.SHOVELS)
            || stack.is(ItemTags.HOES)) {
            return Category.TOOLS;
        }

        if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.SPEARS)
            || stack.is(ItemTags.BOW_ENCHANTABLE) || stack.is(ItemTags.CROSSBOW_ENCHANTABLE)
            || stack.is(ItemTags.TRIDENT_ENCHANTABLE) || stack.is(ItemTags.MACE_ENCHANTABLE)) {
            return Category.WEAPONS;
        }

        if (stack.is(ItemTags.ARMOR_ENCHANTABLE)) {
            return Category.ARMOR;
        }

        // Any block item counts as a block here, even if it is edible or has a material-like name,
        // because this test runs before the food and material checks.
        if (stack.getItem() instanceof BlockItem) {
            return Category.BLOCKS;
        }

        if (stack.has(DataComponents.FOOD)) {
            return Category.FOOD;
        }

        if (stack.has(DataComponents.POTION_CONTENTS)) {
            return Category.POTIONS;
        }

        if (isBook(stack)) {
            return Category.BOOKS;
        }

        if (isMaterial(stack)) {
            return Category.MATERIALS;
        }

        return Category.MISC;
    }

    static String key(final ItemStack stack) {
        // Zero-padding keeps string order equal to numeric order: TOOLS gives "00" and MISC gives
        // "08".
        return String.format(Locale.ROOT, "%02d", of(stack).ordinal());
    }

    private static boolean isBook(final ItemStack stack) {
        return stack.is(Items.BOOK)
            || stack.is(Items.ENCHANTED_BOOK)
            || stack.is(Items.WRITABLE_BOOK)
            || stack.is(Items.WRITTEN_BOOK);
    }

    private static boolean isMaterial(final ItemStack stack) {
        final var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Items outside the minecraft namespace never count as materials and fall through to MISC.
        if (!"minecraft".equals(id.getNamespace())) {
            return false;
        }

        final var path = id.getPath();
        // The first three tests match substrings, so a vanilla path containing "ore" anywhere
        // qualifies.
        return path.contains("ingot")
            || path.contains("nugget")
            || path.contains("ore")
            || path.startsWith("raw_")
            || path.endsWith("_gem")
            || path.endsWith("_shard")
            || path.endsWith("_crystal")
            || path.endsWith("_dust")
            || path.endsWith("_fragment");
    }
}
