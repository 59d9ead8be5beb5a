/*
 * Mixin accessor interface: casting an AbstractContainerScreen to it reads the screen's protected
 * leftPos, topPos, imageWidth and imageHeight fields.
 */
package com.ixnevik.fabric.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int ixnevik$getLeftPos();

    @Accessor("topPos")
    int ixnevik$getTopPos();

    @Accessor("imageWidth")
    int ixnevik$getImageWidth();

    @Accessor("imageHeight")
    int ixnevik$getImageHeight();
}
