/*
 * Runs the generic InventoryRules algorithms over a small record model. Stack plays the item
 * stack, OPS supplies the stack operations the rules call, and TestSlot holds one stack, can cap
 * its size or refuse items, and counts its writes. The tests cover sorting with merging,
 * compaction of neighbours only, moving all stacks or only matching stacks between two slot lists,
 * and the main-inventory index range.
 */
package com.ixnevik.common.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnevik.common.inventory.InventoryRules.SortCandidate;
import com.ixnevik.common.inventory.InventoryRules.SortKey;
import com.ixnevik.common.sorting.SortMode;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import org.junit.jupiter.api.Test;

class InventoryRulesTest {
    /** "pearl" stacks to 16, everything else to 64; "air" or a count of 0 is empty. */
    record Stack(String item, String tag, int count) {}

    /**
     * Two stacks merge only when both item and tag match, so a stone tagged "x" never joins plain
     * stone.
     */
    static final InventoryRules.StackOps<Stack> OPS = new InventoryRules.StackOps<>() {
        public boolean isEmpty(Stack stack) { return stack.item().equals("air") || stack.count() <= 0; }
        public int count(Stack stack) { return stack.count(); }
        public int maxStackSize(Stack stack) { return stack.item().equals("pearl") ? 16 : 64; }
        public boolean sameItemAndComponents(Stack left, Stack right) {
            return left.item().equals(right.item()) && left.tag().equals(right.tag());
        }
        public Stack copyWithCount(Stack stack, int count) { return new Stack(stack.item(), stack.tag(), count); }
    };

    /**
     * The limit is the slot's own cap, applied whatever the stack's cap is. The writes counter
     * lets tests prove that a slot whose content did not change was never set.
     */
    static final class TestSlot implements InventoryRules.Slot<Stack> {
        Stack stack;
        final int limit;
        final Predicate<Stack> accepts;
        int writes;

        TestSlot(Stack stack, int limit, Predicate<Stack> accepts) {
            this.stack = stack;
            this.limit = limit;
            this.accepts = accepts;
        }

        public Stack get() { return stack; }
        public void set(Stack stack) { this.stack = stack; writes++; }
        public boolean mayPlace(Stack stack) { return accepts.test(stack); }
        public int maxStackSize(Stack stack) { return limit; }
    }

    static Stack stack(String item, int count) { return new Stack(item, "", count); }

    static TestSlot slot(Stack stack) { return new TestSlot(stack, 64, s -> true); }

    static SortCandidate<Stack> candidate(Stack stack, String name) {
        // Every key shares the category "c" and derives id and variant from item and tag, so
        // candidates differ only by name, item and tag.
        return new SortCandidate<>(stack, new SortKey(name, "m:" + stack.item(), stack.tag(), "c"));
    }

    @Test
    void sortAndCompactGroupsEqualStacksAndSplitsTotals() {
        Stack tagged = new Stack("stone", "x", 5);
        List<SortCandidate<Stack>> input = List.of(candidate(stack("stone", 40), "Stone"),
                candidate(stack("dirt", 10), "Dirt"), candidate(stack("stone", 30), "Stone"),
                candidate(tagged, "Stone"), candidate(stack("air", 0), "Air"));
        // Air is dropped, Dirt sorts before Stone, the plain stones 40 + 30 = 70 split into 64 and
        // 6 at the 64 cap, and the tagged stone stays a separate stack.
        assertEquals(List.of(stack("dirt", 10), stack("stone", 64), stack("stone", 6), tagged),
                InventoryRules.sortAndCompact(input, SortMode.ALPHABETICAL, Locale.ENGLISH, OPS));

        // Quantity uses the group total (30 + 30), counting each stack once.
        List<SortCandidate<Stack>> byCount = List.of(candidate(stack("stone", 30), "Stone"),
                candidate(stack("dirt", 50), "Dirt"), candidate(stack("wood", 64), "Wood"),
                candidate(stack("stone", 30), "Stone"));
        // The order 64, 60, 50 puts the stone group between wood and dirt, which neither 30 alone
        // would do.
        assertEquals(List.of(stack("wood", 64), stack("stone", 60), stack("dirt", 50)),
                InventoryRules.sortAndCompact(byCount, SortMode.QUANTITY, Locale.ENGLISH, OPS));
    }

    @Test
    void compactMergesOnlyNeighboursAndDropsEmptyStacks() {
        List<Stack> input = List.of(stack("air", 1), stack("stone", 40), stack("stone", 30),
                stack("dirt", 5), stack("stone", 10), stack("pearl", 10), stack("pearl", 10));
        // Only adjacent equal stacks merge: the stone 10 after dirt stays apart. An "air" stack
        // with count 1 is still empty and is dropped. Pearls 10 + 10 hit the 16 cap and become 16
        // and 4.
        assertEquals(List.of(stack("stone", 64), stack("stone", 6), stack("dirt", 5), stack("stone", 10),
                stack("pearl", 16), stack("pearl", 4)), InventoryRules.compact(input, OPS));
    }

    @Test
    void transferAllTopsUpBeforeFillingEmptySlotsAndWritesChangedSourcesOnly() {
        Stack dirt = stack("dirt", 5);
        Stack wood = stack("wood", 64);
        List<TestSlot> sources = List.of(slot(stack("stone", 10)), slot(dirt), slot(stack("air", 0)), slot(wood),
                slot(stack("stone", 3)));
        // The total of 18 is 4 to top up the stone 60, then 6 and 3 into the first empty slot, and
        // 5 dirt into the last slot. Wood 64 finds no room and stays put.
        List<TestSlot> destinations = List.of(slot(stack("air", 0)), slot(stack("stone", 60)), slot(stack("air", 0)));

        // Both stone sources meet in the first free slot: 6 left after the top-up, then 3 more.
        assertEquals(18, InventoryRules.transferAll(sources, destinations, OPS));
        assertEquals(stack("stone", 9), destinations.get(0).get());
        assertEquals(stack("stone", 64), destinations.get(1).get());
        assertEquals(dirt, destinations.get(2).get());
        // The destination receives a copy, not the source's own object.
        assertNotSame(dirt, destinations.get(2).get());
        // An emptied source keeps its item with count 0 instead of becoming air.
        assertEquals(stack("stone", 0), sources.get(0).get());
        assertEquals(stack("dirt", 0), sources.get(1).get());
        assertEquals(stack("stone", 0), sources.get(4).get());
        // The first source gives stone twice, to the top-up and to the empty slot, yet it is set
        // only once.
        assertEquals(1, sources.get(0).writes);
        // Neither the air source nor the wood source, which moved nothing, is ever set. The
        // assertSame below confirms wood is the very same object.
        assertEquals(0, sources.get(2).writes);
        assertEquals(0, sources.get(3).writes);
        assertSame(wood, sources.get(3).get());
        // A null source list throws rather than counting as empty.
        assertThrows(NullPointerException.class, () -> InventoryRules.transferAll(null, destinations, OPS));
    }

    @Test
    void transferAllObeysSmallerLimitAndRefusalsAndLeavesRestInSource() {
        List<TestSlot> sources = List.of(slot(stack("pearl", 40)));
        List<TestSlot> destinations = List.of(
                slot(stack("pearl", 20)),
                new TestSlot(stack("pearl", 10), 12, s -> true),
                new TestSlot(stack("pearl", 3), 64, s -> false),
                new TestSlot(stack("air", 0), 64, s -> false),
                slot(stack("air", 0)),
                new TestSlot(stack("air", 0), 5, s -> true));

        // Trace: the pearl 20 is already over the 16 cap and takes 0. The slot capped at 12 takes
        // 2. Both refusing slots take 0. The free 64 slot takes only 16 because of the pearl cap.
        // The slot capped at 5 takes 5. That is 2 + 16 + 5 = 23 moved, and 40 − 23 = 17 stays
        // behind.
        assertEquals(23, InventoryRules.transferAll(sources, destinations, OPS));
        assertEquals(stack("pearl", 17), sources.get(0).get());
        assertEquals(List.of(stack("pearl", 20), stack("pearl", 12), stack("pearl", 3), stack("air", 0),
                stack("pearl", 16), stack("pearl", 5)), destinations.stream().map(TestSlot::get).toList());
        // With no room there, the over-full pearl slot is not rewritten.
        assertEquals(0, destinations.get(0).writes);
    }

    @Test
    void transferMatchingMovesOnlyStacksAlreadyInTheDestinationsThenFillsEmptySlots() {
        Stack taggedStone = new Stack("stone", "x", 4);
        List<TestSlot> sources = List.of(slot(stack("stone", 10)), slot(stack("dirt", 5)), slot(taggedStone),
                slot(stack("pearl", 20)));
        List<TestSlot> destinations = List.of(slot(stack("stone", 60)), slot(stack("air", 0)),
                new TestSlot(stack("pearl", 1), 64, s -> true), slot(stack("air", 0)));

        // Stone tops up 60 to 64 (4) and puts 6 in the first empty slot. Pearl tops up 1 to 16
        // (15) and puts 5 in the next empty slot: 30 in all. Dirt and the tagged stone have no
        // equal stack in the destinations, so they stay.
        assertEquals(30, InventoryRules.transferMatching(sources, destinations, OPS));
        assertEquals(List.of(stack("stone", 64), stack("stone", 6), stack("pearl", 16), stack("pearl", 5)),
                destinations.stream().map(TestSlot::get).toList());
        assertEquals(List.of(stack("stone", 0), stack("dirt", 5), taggedStone, stack("pearl", 0)),
                sources.stream().map(TestSlot::get).toList());
        assertEquals(0, sources.get(1).writes);
        // With no equal stack already in the destinations, nothing moves, even into an empty slot.
        assertEquals(0, InventoryRules.transferMatching(List.of(slot(stack("dirt", 5))),
                List.of(slot(stack("air", 0))), OPS));
    }

    @Test
    void mainInventorySlotsAreNineToThirtyFive() {
        // The range is inclusive at both ends: 9 and 35 are in, 8 and 36 are out.
        assertFalse(InventoryRules.isMainInventorySlot(8));
        assertTrue(InventoryRules.isMainInventorySlot(9));
        assertTrue(InventoryRules.isMainInventorySlot(35));
        assertFalse(InventoryRules.isMainInventorySlot(36));
    }
}
