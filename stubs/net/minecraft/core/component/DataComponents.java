/*
 * Stand-in for Minecraft's DataComponents. Values are kept plain: FOOD holds the nutrition,
 * POTION_CONTENTS the potion's name and CUSTOM_NAME the name given on an anvil.
 */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Integer> FOOD = new DataComponentType<>("food");
    public static final DataComponentType<String> POTION_CONTENTS = new DataComponentType<>("potion_contents");
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");

    private DataComponents() {
    }
}
