/*
 * The four sort orders that FileSorter maps to comparators.
 */
package com.fendalor.myclouds.model;

public enum SortKey {
    name,
    size,
    date,
    type
}
