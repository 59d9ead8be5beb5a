/*
 * Finds a spot for a rectangle that stays on screen and overlaps neither the menu nor any
 * obstacle. It also reports the recipe book's area so that area can be passed in as an obstacle.
 * The candidate positions are built from edges of the screen, the menu and the obstacles. The
 * first valid one nearest the requested corner is returned.
 */
package com.ixnevik.common.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader screens supply requested/menu/obstruction rectangles; this resolves mutually-disjoint coordinates.
 */
public final class ButtonPlacement {
    public record Rect(int x, int y, int width, int height) {
        public int right() { return x + width; }
        public int bottom() { return y + height; }
        public boolean intersects(Rect other) {
            // Uses strict comparisons, so rectangles that only share an edge do not intersect.
            return x < other.right() && right() > other.x && y < other.bottom() && bottom() > other.y;
        }
    }

    private ButtonPlacement() {}

    /** Screen area covered by the recipe book panel. */
    public static Rect recipeBookRect(int screenWidth, int screenHeight) {
        // For example, width 400 and height 300 give offset 86 and inventory left 126 - 86 = 40.
        // The result is Rect(10, 67, 177, 166), extended 30 to the left of that column.
        int recipeXOffset = screenWidth >= 379 ? 86 : 0;
        int recipeInventoryLeft = (screenWidth - 147) / 2 - recipeXOffset;
        return new Rect(recipeInventoryLeft - 30, (screenHeight - 166) / 2,
                147 + 30, 166);
    }

    public static Rect resolve(int screenWidth, int screenHeight, Rect requested, Rect menu,
            Rect obstruction, int gap) {
        // null when no candidate avoids both the menu and the obstruction.
        return resolveAvoiding(screenWidth, screenHeight, requested, menu,
                obstruction == null ? List.of() : List.of(obstruction), gap);
    }

    /**
     * The search of resolve with any number of obstructions, each adding candidate edges beside
     * it; null when no candidate avoids the menu and every obstruction.
     */
    public static Rect resolveAvoiding(int screenWidth, int screenHeight, Rect requested, Rect menu,
            List<Rect> obstacles, int gap) {
        // When the button is wider or taller than the screen, the limit floors at 0 so clamp still
        // returns a valid coordinate.
        int maxX = Math.max(0, screenWidth - requested.width());
        int maxY = Math.max(0, screenHeight - requested.height());
        // The order of this list matters. The requested coordinate comes first, so on equal
        // distance it wins over the menu-side and screen-edge positions.
        List<Integer> xCandidates = new ArrayList<>(List.of(
                clamp(requested.x(), 0, maxX),
                clamp(menu.x() - gap - requested.width(), 0, maxX),
                clamp(menu.right() + gap, 0, maxX),
                0, maxX));
        List<Integer> yCandidates = new ArrayList<>(List.of(
                clamp(requested.y(), 0, maxY),
                clamp(menu.y() - gap - requested.height(), 0, maxY),
                clamp(menu.bottom() + gap, 0, maxY),
                0, maxY));
        for (Rect obstruction : obstacles) {
            xCandidates.add(clamp(obstruction.x() - gap - requested.width(), 0, maxX));
            xCandidates.add(clamp(obstruction.right() + gap, 0, maxX));
            yCandidates.add(clamp(obstruction.y() - gap - requested.height(), 0, maxY));
            yCandidates.add(clamp(obstruction.bottom() + gap, 0, maxY));
        }
        Rect best = null;
        long bestDistance = Long.MAX_VALUE;
        for (int x : xCandidates) {
            for (int y : yCandidates) {
                Rect candidate = new Rect(x, y, requested.width(), requested.height());
                if (candidate.intersects(menu) || obstacles.stream().anyMatch(candidate::intersects))
                    continue;
                // The distance is squared and computed in long so it cannot overflow. It is
                // measured from the unclamped requested corner.
                long dx = (long) x - requested.x();
                long dy = (long) y - requested.y();
                long distance = dx * dx + dy * dy;
                // The strict less-than keeps the earliest candidate on ties, scanning x first and
                // then y.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = candidate;
                }
            }
        }
        return best;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
