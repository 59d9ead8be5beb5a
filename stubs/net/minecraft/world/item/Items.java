/*
 * Stand-in for Minecraft's Items: those the mod names and a few more for runs, with the game's
 * stack limits (64, 16 for written books, 1 for tools, weapons, armour and potions) and tags.
 */
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Tags are fixed on each item when it is built here, one per tagged item, whereas the game loads
 * item tags from data packs; food is a bare number and potion contents a bare name, not the game's
 * component records.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(64, Map.of()));
    public static final Item STONE = block(Blocks.STONE, 64);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE, 64);
    public static final Item DIRT = block(Blocks.DIRT, 64);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK, 64);
    public static final Item CHEST = block(Blocks.CHEST, 64);
    public static final Item SHULKER_BOX = block(Blocks.SHULKER_BOX, 1);
    public static final Item APPLE = register("apple", new Item(64, Map.of(DataComponents.FOOD, 4)));
    public static final Item BREAD = register("bread", new Item(64, Map.of(DataComponents.FOOD, 5)));
    public static final Item POTION = register("potion",
            new Item(1, Map.of(DataComponents.POTION_CONTENTS, "water")));
    public static final Item IRON_SWORD = register("iron_sword", new Item(1, Map.of(), ItemTags.SWORDS));
    public static final Item BOW = register("bow", new Item(1, Map.of(), ItemTags.BOW_ENCHANTABLE));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(1, Map.of(), ItemTags.PICKAXES));
    public static final Item IRON_HELMET = register("iron_helmet",
            new Item(1, Map.of(), ItemTags.ARMOR_ENCHANTABLE));
    public static final Item IRON_INGOT = simple("iron_ingot", 64);
    public static final Item RAW_IRON = simple("raw_iron", 64);
    public static final Item DIAMOND = simple("diamond", 64);
    public static final Item STICK = simple("stick", 64);
    public static final Item BUNDLE = simple("bundle", 1);
    public static final Item BOOK = simple("book", 64);
    public static final Item ENCHANTED_BOOK = simple("enchanted_book", 1);
    public static final Item WRITABLE_BOOK = simple("writable_book", 1);
    public static final Item WRITTEN_BOOK = simple("written_book", 16);

    private Items() {
    }

    private static Item simple(String path, int maxStackSize) {
        return register(path, new Item(maxStackSize, Map.of()));
    }

    private static Item block(Block block, int maxStackSize) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, maxStackSize));
    }

    private static Item register(String path, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item);
    }
}
