package com.ixnevik.common.inventory;

import com.ixnevik.common.sorting.SortEntry;
import com.ixnevik.common.sorting.SortMode;
import com.ixnevik.common.sorting.StackSorters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Dependency-free inventory algorithms. Slots expose four operations (read, write, placement policy,
 * stack limit) so containers can be adapted to them.
 */
public final class InventoryRules {
    /**
     * Adapter over one container slot. mayPlace and maxStackSize are asked of the slot, separately
     * from the item's own stack limit, and transferAll obeys the smaller of the two.
     */
    public interface Slot<T> {
        T get();
        void set(T stack);
        boolean mayPlace(T stack);
        int maxStackSize(T stack);
    }

    /**
     * Stack operations kept outside the stack type. copyWithCount must return a new stack, because
     * transferAll and sortAndCompact rely on never changing the inputs they read.
     */
    public interface StackOps<T> {
        boolean isEmpty(T stack);
        int count(T stack);
        int maxStackSize(T stack);
        boolean sameItemAndComponents(T left, T right);
        T copyWithCount(T stack, int count);
    }

    public record SortKey(String localizedName, String registryId, String stableVariantKey, String categoryKey) {}

    public record SortCandidate<T>(T stack, SortKey key) {}

    /** Groups exact item/component matches, totals their sizes, sorts groups, and re-emits compacted stacks. */
    public static <T> List<T> sortAndCompact(List<SortCandidate<T>> candidates, SortMode mode, Locale locale,
            StackOps<T> ops) {
        List<SortGroup<T>> groups = new ArrayList<>();
        for (SortCandidate<T> candidate : candidates) {
            T stack = candidate.stack();
            if (ops.isEmpty(stack)) continue;
            SortGroup<T> group = null;
            for (SortGroup<T> existing : groups) {
                if (ops.sameItemAndComponents(existing.prototype, stack)) {
                    group = existing;
                    break;
                }
            }
            if (group == null) {
                // Group order is first-seen order, so equal sort keys keep their input order
                // through the stable sort below.
                group = new SortGroup<>(ops.copyWithCount(stack, ops.count(stack)), candidate.key());
                groups.add(group);
            }
            // The first stack of a group is copied twice, once as the prototype and once as a
            // member, so the group total counts it exactly once.
            group.add(ops.copyWithCount(stack, ops.count(stack)), ops);
        }

        List<SortEntry<SortGroup<T>>> entries = new ArrayList<>(groups.size());
        for (SortGroup<T> group : groups) {
            entries.add(group.toEntry());
        }
        List<T> expanded = new ArrayList<>();
        for (SortEntry<SortGroup<T>> entry : StackSorters.sort(entries, mode, locale)) {
            expanded.addAll(entry.value().stacks);
        }
        // Groups are already contiguous here, so compact merges each group into full stacks.
        // Example: 40 + 30 with max 64 becomes 64 and 6.
        return compact(expanded, ops);
    }

    /** Container slots 9-35 are main inventory. */
    public static boolean isMainInventorySlot(int containerSlot) {
        return containerSlot >= 9 && containerSlot < 36;
    }

    /** Merges adjacent matching stacks in order, splitting the totals at the max stack size. */
    public static <T> List<T> compact(List<T> orderedStacks, StackOps<T> ops) {
        List<T> compacted = new ArrayList<>();
        int index = 0;
        while (index < orderedStacks.size()) {
            T prototype = orderedStacks.get(index++);
            if (ops.isEmpty(prototype)) continue;
            // The total is a long so that summing many int counts cannot overflow before the
            // split.
            long total = ops.count(prototype);
            // Only neighbouring matches merge. Equal stacks split by another item stay separate.
            while (index < orderedStacks.size() && ops.sameItemAndComponents(prototype, orderedStacks.get(index))) {
                total += ops.count(orderedStacks.get(index++));
            }
            int max = ops.maxStackSize(prototype);
            while (total > 0L) {
                // A max of zero or less would never reduce total, so maxStackSize must be positive
                // for any non-empty prototype.
                int amount = (int) Math.min(total, max);
                compacted.add(ops.copyWithCount(prototype, amount));
                total -= amount;
            }
        }
        return compacted;
    }

    /**
     * Deterministic Quick Move/Collect. Phase one fills compatible stacks in source-slot order; phase two
     * fills empty destinations in destination-slot order, and tops up the stacks an earlier source placed
     * there. Items that cannot be placed stay in their source slots.
     *
     * @return total number of moved items
     */
    public static <T> long transferAll(List<? extends Slot<T>> sources,
            List<? extends Slot<T>> destinations, StackOps<T> ops) {
        Objects.requireNonNull(sources, "sources");
        Objects.requireNonNull(destinations, "destinations");
        Objects.requireNonNull(ops, "ops");

        // Sources are snapshotted so the source slots are written only once, at the end, and only
        // when their count changed.
        List<T> originals = new ArrayList<>(sources.size());
        List<T> remaining = new ArrayList<>(sources.size());
        for (Slot<T> source : sources) {
            T stack = source.get();
            originals.add(stack);
            remaining.add(ops.isEmpty(stack) ? stack : ops.copyWithCount(stack, ops.count(stack)));
        }

        // Phase one tops up existing matching stacks.
        for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
            T prototype = remaining.get(sourceIndex);
            if (ops.isEmpty(prototype)) continue;
            int left = ops.count(prototype);
            for (Slot<T> destination : destinations) {
                if (left == 0) break;
                T existing = destination.get();
                if (ops.isEmpty(existing) || !ops.sameItemAndComponents(existing, prototype)
                        || !destination.mayPlace(prototype)) continue;
                // Capacity is the smaller of the item limit and the slot limit. Max(0, ...) keeps
                // an overfull existing stack from producing a negative move.
                int capacity = Math.min(ops.maxStackSize(existing), destination.maxStackSize(existing));
                int moved = Math.min(left, Math.max(0, capacity - ops.count(existing)));
                if (moved == 0) continue;
                destination.set(ops.copyWithCount(existing, ops.count(existing) + moved));
                left -= moved;
            }
            remaining.set(sourceIndex, ops.copyWithCount(prototype, left));
        }

        // Phase two fills empty destination slots that accept the stack, and tops up matching
        // stacks that an earlier source placed in such a slot during this phase.
        for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
            T prototype = remaining.get(sourceIndex);
            if (ops.isEmpty(prototype)) continue;
            int left = ops.count(prototype);
            for (Slot<T> destination : destinations) {
                if (left == 0) break;
                T existing = destination.get();
                boolean empty = ops.isEmpty(existing);
                if (!empty && !ops.sameItemAndComponents(existing, prototype)) continue;
                T target = empty ? prototype : existing;
                int held = empty ? 0 : ops.count(existing);
                int capacity = Math.min(ops.maxStackSize(target), destination.maxStackSize(target));
                int moved = Math.min(left, Math.max(0, capacity - held));
                // mayPlace is checked after the capacity check, which only skips the call. Either
                // failure leaves the slot as it was for later sources.
                if (moved == 0 || !destination.mayPlace(prototype)) continue;
                destination.set(ops.copyWithCount(target, held + moved));
                left -= moved;
            }
            remaining.set(sourceIndex, ops.copyWithCount(prototype, left));
        }

        long moved = 0L;
        for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
            T original = originals.get(sourceIndex);
            if (ops.isEmpty(original)) continue;
            int before = ops.count(original);
            int after = ops.isEmpty(remaining.get(sourceIndex)) ? 0 : ops.count(remaining.get(sourceIndex));
            if (after == before) continue;
            // A fully moved source is set to a zero-count copy of the original rather than a
            // separate empty value.
            sources.get(sourceIndex).set(after == 0 ? ops.copyWithCount(original, 0)
                    : ops.copyWithCount(original, after));
            // The result counts only items leaving sources. Example: 64 before and 10 after adds
            // 54.
            moved += before - after;
        }
        return moved;
    }

    /**
     * Deposit matching: transferAll restricted to the sources whose item and components already
     * stand in some destination slot, judged by the destinations as they were before the call.
     *
     * @return total number of moved items
     */
    public static <T> long transferMatching(List<? extends Slot<T>> sources,
            List<? extends Slot<T>> destinations, StackOps<T> ops) {
        List<T> present = new ArrayList<>();
        for (Slot<T> destination : destinations) {
            if (!ops.isEmpty(destination.get())) present.add(destination.get());
        }
        List<Slot<T>> matching = new ArrayList<>();
        for (Slot<T> source : sources) {
            T stack = source.get();
            if (!ops.isEmpty(stack) && present.stream().anyMatch(kept -> ops.sameItemAndComponents(kept, stack)))
                matching.add(source);
        }
        return transferAll(matching, destinations, ops);
    }

    /**
     * prototype is used only for matching. stacks holds the members in input order, and total
     * feeds the quantity sort.
     */
    private static final class SortGroup<T> {
        private final T prototype;
        private final SortKey key;
        private final List<T> stacks = new ArrayList<>();
        private long total;

        private SortGroup(T prototype, SortKey key) {
            this.prototype = prototype;
            this.key = key;
        }

        private void add(T stack, StackOps<T> ops) {
            stacks.add(stack);
            total += ops.count(stack);
        }

        private SortEntry<SortGroup<T>> toEntry() {
            return new SortEntry<>(this, key.localizedName(), key.registryId(), key.stableVariantKey(),
                    key.categoryKey(), total);
        }
    }

    private InventoryRules() {}
}
