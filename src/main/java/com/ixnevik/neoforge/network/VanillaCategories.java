/*
 * Assigns each item stack to a single category for category sorting by testing in a fixed order
 * where the first match wins, and turns that category into a two-digit sort key.
 */
package com.ixnevik.neoforge.network;

import java.util.Locale;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class VanillaCategories {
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

  private VanillaCategories() {}

  /**
   * Because of this order, a BlockItem that also has a food component counts as BLOCKS, and an
   * item with both food and potion contents counts as FOOD.
   */
  static Category of(final ItemStack stack) {
    if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)
        || stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.HOES)) {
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

  /**
   * The key is the ordinal padded to two digits, with TOOLS giving "00" and MISC giving "08", so
   * reordering Category changes the order of categories in a sort.
   */
  public static String key(final ItemStack stack) {
    return String.format(Locale.ROOT, "%02d", of(stack).ordinal());
  }

  private static boolean isBook(final ItemStack stack) {
    return stack.is(Items.BOOK) || stack.is(Items.ENCHANTED_BOOK)
        || stack.is(Items.WRITABLE_BOOK) || stack.is(Items.WRITTEN_BOOK);
  }

  /**
   * Only items in the minecraft namespace qualify, and the tests are plain substring, prefix and
   * suffix checks on the path: "iron_ingot" matches by containing "ingot", and "raw_iron" matches
   * by its "raw_" prefix.
   */
  private static boolean isMaterial(final ItemStack stack) {
    final Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
    if (!"minecraft".equals(id.getNamespace())) {
      return false;
    }
    final String path = id.getPath();
    return path.contains("ingot") || path.contains("nugget") || path.contains("ore")
        || path.startsWith("raw_") || path.endsWith("_gem") || path.endsWith("_shard")
        || path.endsWith("_crystal") || path.endsWith("_dust") || path.endsWith("_fragment");
  }
}
