/*
 * Checks ProtectedSlots, a mask with bits 0 to 26 for inventory slots 9 to 35. The tests cover
 * mask validation, the mapping from slot index to bit, and how toggleAt turns a click position
 * into a bit of a 9 by 3 grid of 16-pixel cells on an 18-pixel pitch.
 */
package com.ixnevik.common.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ProtectedSlotsTest {
    @Test
    void validateRejectsBitsAboveTwentySix() {
        assertEquals(ProtectedSlots.ALL, ProtectedSlots.validate(ProtectedSlots.ALL));
        assertThrows(IllegalArgumentException.class, () -> ProtectedSlots.validate(1 << 27));
        // -1 has every bit set, including the sign bit, so it fails like 1 << 27.
        assertThrows(IllegalArgumentException.class, () -> ProtectedSlots.validate(-1));
        assertThrows(IllegalArgumentException.class, () -> ProtectedSlots.toggleAt(1 << 27, 0, 0, 1, 1));
    }

    @Test
    void containsMapsInventoryNineToThirtyFiveOntoBits() {
        assertTrue(ProtectedSlots.contains(1, 9));
        assertFalse(ProtectedSlots.contains(1, 10));
        assertTrue(ProtectedSlots.contains(1 << 26, 35));
        // Indices outside 9 to 35 answer false even with every bit set, instead of throwing.
        assertFalse(ProtectedSlots.contains(-1, 8));
        assertFalse(ProtectedSlots.contains(-1, 36));
    }

    @Test
    void toggleAtFlipsTheSlotUnderALeftClick() {
        // Trace for (40, 20): 40 / 18 gives column 2 at offset 4, and 20 / 18 gives row 1 at
        // offset 2, so the bit is 1 × 9 + 2 = 11.
        assertEquals(1 << 11, ProtectedSlots.toggleAt(0, 0, 0, 40, 20));
        assertEquals(0, ProtectedSlots.toggleAt(1 << 11, 0, 0, 40.5, 20.9));
        // With 1 instead of 0 as the second argument, nothing flips.
        assertEquals(0, ProtectedSlots.toggleAt(0, 1, 0, 40, 20));
        // Pixel 15 is still the last pixel of cell 0.
        assertEquals(1, ProtectedSlots.toggleAt(0, 0, 0, 15, 15));
        assertEquals(1 << 1, ProtectedSlots.toggleAt(0, 0, 0, 18, 0));
        // (159, 51) is the last pixel of column 8 and row 2, giving bit 2 × 9 + 8 = 26.
        assertEquals(1 << 26, ProtectedSlots.toggleAt(0, 0, 0, 159, 51));
    }

    @Test
    void toggleAtIgnoresGapsAndClicksOutsideTheGrid() {
        // Pixels 16 and 17 fall in the gap between cells. Beyond that, 162 and 54 are past the 9
        // columns and 3 rows.
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 16, 0));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 17, 0));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 0, 16));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, -0.5, 0));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 0, -0.5));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 162, 0));
        assertEquals(0, ProtectedSlots.toggleAt(0, 0, 0, 0, 54));
    }
}
