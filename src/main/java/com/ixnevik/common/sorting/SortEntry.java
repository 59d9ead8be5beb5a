/*
 * Immutable sort input that carries an opaque value beside the strings and count the sorters
 * compare. The constructor rejects null fields and any count below one.
 */
package com.ixnevik.common.sorting;

import java.util.Objects;

/** Minecraft-free sort input. Loader-owned item stacks are kept in {@link #value}. */
public final class SortEntry<T> {
    private final T value;
    private final String localizedName;
    private final String registryId;
    private final String stableVariantKey;
    private final String categoryKey;
    private final long totalCount;

    public SortEntry(
            T value,
            String localizedName,
            String registryId,
            String stableVariantKey,
            String categoryKey,
            long totalCount
    ) {
        // Nulls fail here, at construction, instead of surfacing later inside a comparator. A
        // comparator could not recover from them.
        this.value = Objects.requireNonNull(value, "value");
        this.localizedName = Objects.requireNonNull(localizedName, "localizedName");
        this.registryId = Objects.requireNonNull(registryId, "registryId");
        this.stableVariantKey = Objects.requireNonNull(stableVariantKey, "stableVariantKey");
        this.categoryKey = Objects.requireNonNull(categoryKey, "categoryKey");
        // A count of zero or less is rejected. Quantity sorting relies on every entry holding at
        // least one item.
        if (totalCount < 1L)
            throw new IllegalArgumentException("totalCount must be positive");
        this.totalCount = totalCount;
    }

    public T value() { return value; }
    public String localizedName() { return localizedName; }
    public String registryId() { return registryId; }
    public String stableVariantKey() { return stableVariantKey; }
    public String categoryKey() { return categoryKey; }
    public long totalCount() { return totalCount; }
}
