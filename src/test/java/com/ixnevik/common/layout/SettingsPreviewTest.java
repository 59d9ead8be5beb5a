/*
 * Checks the SettingsPreview helpers. They cover button size from scale and available height,
 * scroll clamping, rescaling a stored inventory y, and the rectangle that encloses the menu, the
 * buttons and an optional recipe book.
 */
package com.ixnevik.common.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixnevik.common.layout.ButtonPlacement.Rect;
import org.junit.jupiter.api.Test;

class SettingsPreviewTest {
    @Test
    void buttonSizeShrinksToFitHeight() {
        assertEquals(20, SettingsPreview.buttonSize(1, 300, 4));
        // A height of 60 shrinks the scale-1 button from 20 to 13.
        assertEquals(13, SettingsPreview.buttonSize(1, 60, 4));
        assertEquals(40, SettingsPreview.buttonSize(2, 1000, 4));
        assertEquals(22, SettingsPreview.buttonSize(2, 100, 4));
    }

    @Test
    void clampScrollStaysWithinContent() {
        assertEquals(50, SettingsPreview.clampScroll(50, 200, 100));
        assertEquals(0, SettingsPreview.clampScroll(-5, 200, 100));
        assertEquals(100, SettingsPreview.clampScroll(150, 200, 100));
        // When the content is shorter than the view, the only valid scroll is 0.
        assertEquals(0, SettingsPreview.clampScroll(30, 80, 100));
    }

    @Test
    void migrateInventoryYRescalesAndClamps() {
        // A negative input comes back as -1 and 0 stays 0, while values above 1 clamp to 1.
        assertEquals(-1, SettingsPreview.migrateInventoryY(-0.5, 1, 200));
        assertEquals(0, SettingsPreview.migrateInventoryY(0, 1, 200));
        // Height 200, scale 1: free range 200 - 86 = 114, travel 200 - 20 = 180.
        assertEquals(0.5 * 114 / 180, SettingsPreview.migrateInventoryY(0.5, 1, 200), 1e-9);
        assertEquals(1, SettingsPreview.migrateInventoryY(5, 1, 200));
    }

    @Test
    void sceneBoundsEnclosesMenuButtonsAndRecipeBook() {
        Rect menu = new Rect(100, 50, 176, 166);
        Rect buttons = new Rect(280, 90, 20, 86);
        // The buttons end at 280 + 20 = 300, so the width is 300 − 100 = 200.
        assertEquals(new Rect(100, 50, 200, 166), SettingsPreview.sceneBounds(menu, buttons, null));
        // With the book at x 20, the bounds run from 20 to 300 across and from 17 to 216 down.
        assertEquals(new Rect(20, 17, 280, 199),
                SettingsPreview.sceneBounds(menu, buttons, new Rect(20, 17, 177, 166)));
    }
}
