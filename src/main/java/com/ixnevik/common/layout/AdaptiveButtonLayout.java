/*
 * Places a strip of equally sized buttons beside a menu rectangle, as a vertical column by
 * default. When the bottom area overlaps the inventory, it tries a horizontal row first, below and
 * then above the menu. Each candidate goes through ButtonPlacement.resolveAvoiding, and the first
 * non-null result wins. A null return means no candidate fit.
 */
package com.ixnevik.common.layout;

import java.util.ArrayList;
import java.util.List;

public final class AdaptiveButtonLayout {
    private AdaptiveButtonLayout() {
    }

    /**
     * horizontal is true for a row of buttons and false for a column.
     */
    public record Layout(ButtonPlacement.Rect bounds, boolean horizontal) {
    }

    public static Layout resolve(int screenWidth, int screenHeight, int x, int y, int count,
                                 int size, int gap, ButtonPlacement.Rect menu,
                                 List<ButtonPlacement.Rect> bottomObstacles,
                                 boolean bottomOverlapsInventory, boolean explicitPlacement) {
        // Length of the strip along its long side: 4 buttons of size 20 with a gap of 2 give 86.
        int span = count * size + (count - 1) * gap;
        ButtonPlacement.Rect vertical = ButtonPlacement.resolveAvoiding(screenWidth, screenHeight,
                new ButtonPlacement.Rect(x, y, size, span), menu, bottomObstacles, 4);
        // The row below is tried first when an explicit position starts under the menu, or when
        // the fitted column already lies under it.
        boolean preferBelow = bottomOverlapsInventory
                && (explicitPlacement && y >= menu.bottom() || vertical != null && vertical.y() >= menu.bottom());
        if (preferBelow) {
            ButtonPlacement.Rect below = bottomRow(screenWidth, screenHeight, x, y, span, size,
                    menu, bottomObstacles, explicitPlacement);
            if (below != null) return new Layout(below, true);
        }
        boolean preferAbove = bottomOverlapsInventory
                && (explicitPlacement && y + size <= menu.y() || vertical == null || vertical.bottom() <= menu.y());
        if (preferAbove) {
            int aboveX = explicitPlacement ? x : menu.x() + (menu.width() - span) / 2;
            int aboveY = explicitPlacement ? Math.min(y, menu.y() - size - 4) : menu.y() - size - 4;
            // The available height is capped at 4 pixels above the menu's top edge.
            ButtonPlacement.Rect above = ButtonPlacement.resolveAvoiding(screenWidth, Math.min(screenHeight, menu.y() - 4),
                    new ButtonPlacement.Rect(aboveX, aboveY, span, size), menu, bottomObstacles, 4);
            if (above != null) return new Layout(above, true);
        }
        // This is the last try for a row: below the menu, only if no column fit and the row below
        // was not already tried.
        if (bottomOverlapsInventory && vertical == null && !preferBelow) {
            ButtonPlacement.Rect below = bottomRow(screenWidth, screenHeight, x, y, span, size,
                    menu, bottomObstacles, explicitPlacement);
            if (below != null) return new Layout(below, true);
        }
        return vertical == null ? null : new Layout(vertical, false);
    }

    private static ButtonPlacement.Rect bottomRow(int screenWidth, int screenHeight, int x, int y,
                                                  int span, int size, ButtonPlacement.Rect menu,
                                                  List<ButtonPlacement.Rect> obstacles,
                                                  boolean explicitPlacement) {
        List<ButtonPlacement.Rect> blocked = new ArrayList<>(obstacles);
        // Adds an obstacle across the full screen width, from the top down to the menu bottom,
        // with its height clamped at 0.
        blocked.add(new ButtonPlacement.Rect(0, 0, screenWidth, Math.max(0, menu.bottom())));
        int horizontalX = explicitPlacement ? x : menu.x() + (menu.width() - span) / 2;
        // An explicit y is kept unless it is closer than 4 pixels to the menu bottom: with a menu
        // bottom of 100 and y of 90, the row goes to 104.
        int horizontalY = explicitPlacement ? Math.max(y, menu.bottom() + 4) : menu.bottom() + 4;
        return ButtonPlacement.resolveAvoiding(screenWidth, screenHeight,
                new ButtonPlacement.Rect(horizontalX, horizontalY, span, size), menu, blocked, 4);
    }
}
