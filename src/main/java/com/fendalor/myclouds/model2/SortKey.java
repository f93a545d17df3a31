package com.fendalor.myclouds.model2;

/**
 * Each constant needs a comparator registered in FileSorter, or getComparator returns null.
 */
public enum SortKey {
    name,
    size,
    date,
    type
}
