/*
 * Records which of the 27 main inventory slots are protected as bits of an int mask, and flips
 * those bits from clicks on a 9x3 slot grid.
 */
package com.ixnevik.common.inventory;

public final class ProtectedSlots {
    public static final int ALL = 0x07FF_FFFF;

    private ProtectedSlots() {
    }

    public static int validate(int mask) {
        // Only the low 27 bits are valid, and a mask with any higher bit set is rejected.
        if ((mask & 0xF800_0000) != 0) throw new IllegalArgumentException("Invalid protected slots mask");
        return mask;
    }

    public static boolean contains(int mask, int inventoryIndex) {
        // Inventory indices 9 to 35 map to bits 0 to 26, so hotbar and other indices are never
        // reported as protected.
        return inventoryIndex >= 9 && inventoryIndex < 36 && (mask & 1 << inventoryIndex - 9) != 0;
    }

    public static int toggleAt(int mask, int button, int leftButton, double localX, double localY) {
        return toggleAt(mask, button == leftButton ? 1 : -1, localX, localY);
    }

    public static int toggleAt(int mask, int button, double localX, double localY) {
        validate(mask);
        int x = (int) Math.floor(localX);
        int y = (int) Math.floor(localY);
        // The left button arrives here as 1 and every other button as -1, so only the left button
        // toggles.
        if (button != 1) return mask;
        // 9x3 grid of 18-pixel slots; only the inner 16 pixels of each slot count as a hit
        if (x < 0 || x >= 9 * 18 || y < 0 || y >= 3 * 18) return mask;
        if (x % 18 >= 16
                || y % 18 >= 16) return mask;
        // Example: a click at (40, 20) hits column 2, row 1, and toggles bit 11.
        return mask ^ 1 << y / 18 * 9 + x / 18;
    }
}
