package com.ixnevik.common.sorting;

/** Presentation order only. */
public enum SortMode {
    ALPHABETICAL,
    CATEGORY,
    QUANTITY
}
