/*
 * Tests ButtonPlacement. It places the recipe book panel for a screen size, and moves a button
 * rect that overlaps the menu to the nearest clear spot beside it, a gap away. That spot must also
 * avoid an optional obstruction or a list of obstacles, and the result is null when no spot is
 * clear.
 */
package com.ixnevik.common.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixnevik.common.layout.ButtonPlacement.Rect;
import java.util.List;
import org.junit.jupiter.api.Test;

class ButtonPlacementTest {
    private static final Rect MENU = new Rect(100, 50, 176, 166);
    private static final Rect OVERLAPPING = new Rect(250, 60, 20, 86);

    @Test
    void recipeBookShiftsLeftOnWideScreens() {
        assertEquals(new Rect(85, 17, 177, 166), ButtonPlacement.recipeBookRect(378, 200));
        // 379 is the first width at which the book's x drops to 0.
        assertEquals(new Rect(0, 17, 177, 166), ButtonPlacement.recipeBookRect(379, 200));
    }

    @Test
    void resolveKeepsFreeSpotOrMovesBesideMenuAndObstruction() {
        Rect free = new Rect(300, 60, 20, 86);
        assertEquals(free, ButtonPlacement.resolve(400, 300, free, MENU, null, 4));
        // Menu right edge 100 + 176 = 276, plus gap 4, gives 280.
        assertEquals(new Rect(280, 60, 20, 86), ButtonPlacement.resolve(400, 300, OVERLAPPING, MENU, null, 4));
        // Touching edges do not intersect.
        assertEquals(new Rect(276, 60, 20, 86), ButtonPlacement.resolve(400, 300, OVERLAPPING, MENU, null, 0));
        // Equal distance left and right: the earlier candidate (left) wins.
        assertEquals(new Rect(76, 60, 20, 86),
                ButtonPlacement.resolve(400, 300, new Rect(178, 60, 20, 86), MENU, null, 4));
        // The obstruction ends at x 320, so the column moves to 320 + 4 = 324.
        Rect obstruction = new Rect(280, 40, 40, 100);
        assertEquals(new Rect(324, 60, 20, 86),
                ButtonPlacement.resolve(400, 300, OVERLAPPING, MENU, obstruction, 4));
    }

    @Test
    void resolveAvoidingHonoursEveryObstacle() {
        List<Rect> obstacles = List.of(new Rect(280, 0, 40, 200), new Rect(324, 0, 40, 200));
        // Each obstacle pushes the column further right: past 280–320, then past 324–364, landing
        // at 364 + 4 = 368.
        assertEquals(new Rect(368, 60, 20, 86),
                ButtonPlacement.resolveAvoiding(400, 300, OVERLAPPING, MENU, obstacles, 4));
        assertNull(ButtonPlacement.resolveAvoiding(400, 300, OVERLAPPING, new Rect(0, 0, 400, 300), List.of(), 4));
        assertNull(ButtonPlacement.resolveAvoiding(400, 300, OVERLAPPING, MENU, List.of(new Rect(0, 0, 400, 300)), 4));
    }
}
