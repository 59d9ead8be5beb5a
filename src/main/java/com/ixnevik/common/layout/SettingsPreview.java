/*
 * Computes settings preview geometry: buttons fitted to the available height, scroll limits,
 * stored inventory positions converted from an old scale, and the box enclosing the menu, buttons
 * and optional recipe book.
 */
package com.ixnevik.common.layout;

public final class SettingsPreview {
    private SettingsPreview() {
    }

    public static int buttonSize(double scale, int height, int buttonCount) {
        int gap = Math.max(2, (int) Math.round(2 * scale));
        // Size is 20 times the scale, shrunk when the buttons and gaps would not fit: scale 1,
        // height 60 and 4 buttons give min(20, 54 / 4) = 13.
        return Math.min((int) Math.round(20 * scale), (height - (buttonCount - 1) * gap) / buttonCount);
    }

    public static int clampScroll(int scroll, int content, int viewport) {
        // The result stays between 0 and content minus viewport, and is 0 when the content fits.
        return Math.max(0, Math.min(scroll, Math.max(0, content - viewport)));
    }

    public static double migrateInventoryY(double y, double oldScale, int oldHeight) {
        // A negative y passes through as -1.
        if (y < 0) return -1;
        int oldButton = buttonSize(oldScale, oldHeight, 4);
        int oldGap = Math.max(2, (int) Math.round(2 * oldScale));
        int oldSpan = 4 * oldButton + 3 * oldGap;
        int oldRange = Math.max(0, oldHeight - oldSpan);
        int travel = Math.max(1, oldHeight - oldButton);
        // Rescales y from the old travel range to the old free range, then clamps the result to
        // the range 0 to 1.
        return Math.max(0, Math.min(1, (y * oldRange) / travel));
    }

    public static ButtonPlacement.Rect sceneBounds(ButtonPlacement.Rect menu, ButtonPlacement.Rect buttons,
                                                   ButtonPlacement.Rect recipeBook) {
        int minX = Math.min(menu.x(), buttons.x());
        int minY = Math.min(menu.y(), buttons.y());
        int maxX = Math.max(menu.right(), buttons.right());
        int maxY = Math.max(menu.bottom(), buttons.bottom());
        if (recipeBook != null) {
            minX = Math.min(minX, recipeBook.x());
            minY = Math.min(minY, recipeBook.y());
            maxX = Math.max(maxX, recipeBook.right());
            maxY = Math.max(maxY, recipeBook.bottom());
        }
        return new ButtonPlacement.Rect(minX, minY, maxX - minX, maxY - minY);
    }
}
