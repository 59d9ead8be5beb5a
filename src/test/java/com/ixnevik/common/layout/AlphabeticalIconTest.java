/*
 * Checks AlphabeticalIcon.layout for a square icon size. The 7-row design is used from 13 pixels
 * up, and a 5-row compact design below that. Each size gets an integer scale and x, y offsets that
 * centre the design.
 */
package com.ixnevik.common.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AlphabeticalIconTest {
    private static void assertLayout(int size, int rows, int scale, int x, int y) {
        AlphabeticalIcon.Layout layout = AlphabeticalIcon.layout(size);
        assertEquals(rows, layout.rows().size(), "rows at " + size);
        assertEquals(scale, layout.scale(), "scale at " + size);
        assertEquals(x, layout.x(), "x at " + size);
        assertEquals(y, layout.y(), "y at " + size);
    }

    @Test
    void fullDesignFromThirteenPixelsCompactBelowAndCentred() {
        assertLayout(13, 7, 1, 0, 3);
        assertLayout(20, 7, 1, 3, 6);
        // At 26 the design doubles in scale and fills the width, so x returns to 0.
        assertLayout(26, 7, 2, 0, 6);
        assertLayout(12, 5, 1, 1, 3);
        assertLayout(5, 5, 1, 0, 0);
    }
}
