/*
 * Tests AdaptiveButtonLayout.resolve, which places a group of four buttons on a 400×300 screen. By
 * default the group is a vertical column beside the menu. When the bottom-overlap flag is set, a
 * clear requested spot can stay as a horizontal row above or below the menu. Otherwise the layout
 * falls back to a centred row or a column, or to null when nothing clears the menu and obstacles.
 * Layout's boolean is true for a row.
 */
package com.ixnevik.common.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixnevik.common.layout.AdaptiveButtonLayout.Layout;
import com.ixnevik.common.layout.ButtonPlacement.Rect;
import java.util.List;
import org.junit.jupiter.api.Test;

class AdaptiveButtonLayoutTest {
    private static final Rect MENU = new Rect(112, 67, 176, 166);

    private static Layout resolve(int x, int y, Rect menu, List<Rect> obstacles, boolean bottomOverlaps,
            boolean explicit) {
        // Four buttons of 20 with gaps of 2 make every layout 86 long: 4 × 20 + 3 × 2.
        return AdaptiveButtonLayout.resolve(400, 300, x, y, 4, 20, 2, menu, obstacles, bottomOverlaps, explicit);
    }

    private static Layout row(int x, int y) {
        return new Layout(new Rect(x, y, 86, 20), true);
    }

    private static Layout column(int x, int y) {
        return new Layout(new Rect(x, y, 20, 86), false);
    }

    @Test
    void columnBesideMenuByDefault() {
        assertEquals(column(292, 107), resolve(292, 107, MENU, List.of(), false, false));
        assertEquals(column(292, 107), resolve(292, 107, MENU, List.of(), true, false));
        // x 88 is menu left 112 − gap 4 − width 20, the column to the menu's left.
        assertEquals(column(88, 214), resolve(150, 250, MENU, List.of(), false, true));
    }

    @Test
    void rowBelowOrAboveWhenBottomOverlapsInventory() {
        assertEquals(row(150, 250), resolve(150, 250, MENU, List.of(), true, true));
        assertEquals(row(150, 10), resolve(150, 10, MENU, List.of(), true, true));
        // No column beside a full-width menu: centred row above it.
        assertEquals(row(157, 43), resolve(0, 100, new Rect(0, 67, 400, 166), List.of(), true, false));
        // Column fits only above the menu: row above instead.
        assertEquals(row(157, 96), resolve(0, 100, new Rect(0, 120, 400, 166), List.of(), true, false));
        // Column fits only under the menu: row below instead.
        assertEquals(row(157, 214), resolve(0, 100, new Rect(0, 10, 400, 200), List.of(), true, false));
        // No column and no room above: last try is the row below.
        assertEquals(row(157, 264), resolve(0, 100, new Rect(0, 10, 400, 250), List.of(), true, false));
    }

    @Test
    void rowNeverLeavesItsSideOfTheMenu() {
        List<Rect> underMenu = List.of(new Rect(0, 233, 400, 67));
        // The obstacle fills the strip below the menu. A row requested there is not moved above,
        // so the result is a column at 112 − 4 − 20 = 88.
        assertEquals(column(88, 143), resolve(150, 250, MENU, underMenu, true, true));
        List<Rect> overMenu = List.of(new Rect(0, 0, 400, 67));
        assertEquals(column(88, 71), resolve(150, 10, MENU, overMenu, true, true));
    }

    @Test
    void nullWhenNothingFits() {
        Rect wholeScreen = new Rect(0, 0, 400, 300);
        // A menu that covers the whole screen leaves room for neither shape.
        assertNull(resolve(0, 0, wholeScreen, List.of(), true, false));
        // Without bottomOverlapsInventory only a column is tried.
        assertNull(resolve(0, 100, new Rect(0, 67, 400, 166), List.of(), false, false));
    }
}
