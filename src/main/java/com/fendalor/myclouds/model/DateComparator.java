/*
 * Orders file entries by modification time; SortComparator then applies the sorter's chosen
 * direction.
 */
package com.fendalor.myclouds.model;

class DateComparator extends SortComparator {
    DateComparator(final FileSorter sorter) {
        super(sorter);
    }

    /** Newest first. */
    @Override
    public int compareItems(FileInfo first, FileInfo second) {
        return this.sorter.signum(second.lastModified - first.lastModified);
    }
}
