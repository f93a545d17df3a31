/*
 * Base for the file comparators. Subclasses supply compareItems for ascending order. compare casts
 * both arguments to FileInfo and negates that result when the owning sorter is set to descending.
 */
package com.fendalor.myclouds.model;

import java.util.Comparator;

abstract class SortComparator implements Comparator {
    final FileSorter sorter;

    SortComparator(final FileSorter sorter) {
        this.sorter = sorter;
    }

    protected abstract int compareItems(FileInfo first, FileInfo second);

    public int compareOrdered(FileInfo first, FileInfo second) {
        int result;
        if(this.sorter.ascending) {
            result = this.compareItems(first, second);
        } else {
            result = -this.compareItems(first, second);
        }

        return result;
    }

    @Override
    public int compare(Object first, Object second) {
        // A list holding anything other than FileInfo makes this throw ClassCastException.
        return this.compareOrdered((FileInfo)first, (FileInfo)second);
    }
}
