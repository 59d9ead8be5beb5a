/*
 * Stand-in for Minecraft's item tags that the mod reads; membership is declared in Items.
 */
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Membership here comes only from the tags an Item lists, not from data packs as in the game.
     */
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> SHOVELS = create("shovels");
    public static final TagKey<Item> HOES = create("hoes");
    public static final TagKey<Item> SWORDS = create("swords");
    public static final TagKey<Item> SPEARS = create("spears");
    public static final TagKey<Item> BOW_ENCHANTABLE = create("enchantable/bow");
    public static final TagKey<Item> CROSSBOW_ENCHANTABLE = create("enchantable/crossbow");
    public static final TagKey<Item> TRIDENT_ENCHANTABLE = create("enchantable/trident");
    public static final TagKey<Item> MACE_ENCHANTABLE = create("enchantable/mace");
    public static final TagKey<Item> ARMOR_ENCHANTABLE = create("enchantable/armor");

    private ItemTags() {
    }

    private static TagKey<Item> create(String path) {
        return new TagKey<>(Identifier.withDefaultNamespace(path));
    }
}
