/*
 * Returns a newly ordered copy of the entries for the chosen mode. A collator for the given locale
 * orders localized names. Ties on name fall back to the registry id and then the variant key, so
 * equal-looking names still get a fixed order.
 */
package com.ixnevik.common.sorting;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Locale-aware ordering of sort entries for each sort mode. */
public final class StackSorters {
    private StackSorters() {
    }

    public static <T> List<SortEntry<T>> sort(
            List<SortEntry<T>> entries,
            SortMode mode,
            Locale locale
    ) {
        // Sorting a copy leaves the caller's list untouched.
        List<SortEntry<T>> sorted = new ArrayList<>(entries);
        Comparator<SortEntry<T>> name = nameComparator(locale);
        switch (mode) {
            case ALPHABETICAL -> sorted.sort(name);
            // Category keys use plain String ordering, not the collator.
            case CATEGORY -> sorted.sort(Comparator.comparing(SortEntry<T>::categoryKey).thenComparing(name));
            // Only the count is reversed, so larger totals come first while name ties stay in
            // ascending order.
            case QUANTITY -> sorted.sort(Comparator.comparingLong(SortEntry<T>::totalCount).reversed()
                    .thenComparing(name));
            default -> throw new AssertionError("Unhandled sort mode: " + mode);
        }
        return sorted;
    }

    private static <T> Comparator<SortEntry<T>> nameComparator(Locale locale) {
        Collator collator = Collator.getInstance(locale);
        // Canonical decomposition makes precomposed and combining-mark spellings of the same text
        // compare alike.
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
        return (left, right) -> {
            int result = collator.compare(left.localizedName(), right.localizedName());
            // Registry ids and variant keys are compared by code unit, independent of locale.
            if (result == 0)
                result = left.registryId().compareTo(right.registryId());
            if (result == 0)
                result = left.stableVariantKey().compareTo(right.stableVariantKey());
            return result;
        };
    }
}
