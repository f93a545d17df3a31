/*
 * Orders entries by their size field, smaller first, reducing the long difference to -1, 0 or 1.
 */
package com.fendalor.myclouds.model;

class SizeComparator extends SortComparator {
    SizeComparator(final FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileInfo first, FileInfo second) {
        return this.sorter.signum(first.size - second.size);
    }
}
