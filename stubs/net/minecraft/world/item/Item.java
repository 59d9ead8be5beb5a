/*
 * Stand-in for Minecraft's Item: its stack limit, the tags it belongs to and the components every
 * stack of it carries.
 */
package net.minecraft.world.item;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

public class Item {
    private final int maxStackSize;
    private final Map<DataComponentType<?>, Object> components;
    private final Set<TagKey<Item>> tags;

    @SafeVarargs
    public Item(int maxStackSize, Map<DataComponentType<?>, Object> components, TagKey<Item>... tags) {
        this.maxStackSize = maxStackSize;
        this.components = Map.copyOf(components);
        this.tags = Set.of(tags);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public Map<DataComponentType<?>, Object> components() {
        return components;
    }

    public boolean is(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    /** The English name made from the registry path: "iron_ingot" reads "Iron Ingot". */
    public Component getName() {
        StringBuilder name = new StringBuilder();
        for (String word : BuiltInRegistries.ITEM.getKey(this).getPath().split("_")) {
            if (!name.isEmpty()) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.literal(name.toString());
    }
}
