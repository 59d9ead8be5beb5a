/*
 * Mixin accessor that exposes a container screen's protected left and top position and its image
 * width and height, so other client code can read where the GUI is drawn and how large it is.
 */
package com.ixnevik.neoforge.mixin;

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
