/*
 * Reads a container screen's left and top position and its image width and height by casting to
 * the accessor interface, because the screen does not expose those fields. The cast works only
 * when the accessor is applied to AbstractContainerScreen; otherwise each call throws
 * ClassCastException.
 */
package com.ixnevik.neoforge.client;

import com.ixnevik.neoforge.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

final class ScreenGeometry {
    private ScreenGeometry() {}
    static int left(AbstractContainerScreen<?> screen) {
        return ((AbstractContainerScreenAccessor) screen).ixnevik$getLeftPos();
    }

    static int top(AbstractContainerScreen<?> screen) {
        return ((AbstractContainerScreenAccessor) screen).ixnevik$getTopPos();
    }

    static int width(AbstractContainerScreen<?> screen) {
        return ((AbstractContainerScreenAccessor) screen).ixnevik$getImageWidth();
    }

    static int height(AbstractContainerScreen<?> screen) {
        return ((AbstractContainerScreenAccessor) screen).ixnevik$getImageHeight();
    }
}
