/*
 * Static helper that folds two values from an ItemStack into one int with a 31-multiplier chain.
 */
package com.ixnevik.forge.network;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** ItemStack hash over item id and tag, not count. */
public final class StackHashes {
    private StackHashes() {}

    public static int of(ItemStack stack) {
        int h = 31 + Item.m_41393_(stack.m_41720_());
        // A null value adds 0, so the result is just 31 times the first step.
        h = 31 * h + (stack.m_41783_() == null ? 0 : stack.m_41783_().hashCode());
        return h;
    }
}
