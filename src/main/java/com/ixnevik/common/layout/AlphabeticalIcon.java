/*
 * Chooses one of two fixed glyph grids by button size, then returns the grid with an integer cell
 * scale and an offset that centres it in a square button.
 */
package com.ixnevik.common.layout;

import java.util.List;

/** Pixel glyph for the Alphabetical sort button; size determines the compact or larger A→Z design. */
public final class AlphabeticalIcon {
    public record Layout(List<String> rows, int scale, int x, int y) {}

    private static final List<String> FULL = List.of(
            "0110.000.1111",
            "1001.000.0001",
            "1001.000.0001",
            "1111.111.0010",
            "1001.000.0100",
            "1001.000.1000",
            "1001.000.1111"
    );

    private static final List<String> COMPACT = List.of(
            "010...111",
            "101.....1",
            "111.1..1.",
            "101...1..",
            "101...111"
    );

    private AlphabeticalIcon() {
    }

    public static Layout layout(int buttonSize) {
        List<String> rows = buttonSize >= 13 ? FULL : COMPACT;
        // The first row's length serves as the grid width, so all rows must match it. For example,
        // size 13 gives FULL with scale 1, x 0 and y (13-7)/2 = 3. Size 12 gives COMPACT with
        // scale 1, x 1 and y 3.
        int cellSize = Math.max(1, buttonSize / rows.get(0).length());
        int x = Math.max(0, (buttonSize - rows.get(0).length() * cellSize) / 2);
        int y = Math.max(0, (buttonSize - rows.size() * cellSize) / 2);
        return new Layout(rows, cellSize, x, y);
    }
}
