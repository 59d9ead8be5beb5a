/*
 * Stand-in for Minecraft's BaseContainerBlockEntity: a block entity holding 27 item slots.
 */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Every subclass gets the same 27 slots here; in the game each subclass holds its own items.
 */
public abstract class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }
}
