/*
 * Name ordering for FileSorter; when descending, the negation in SortComparator also moves
 * directories after files.
 */
package com.fendalor.myclouds.model;

class NameComparator extends SortComparator {
    NameComparator(final FileSorter sorter) {
        super(sorter);
    }

    /** Directories come before files; otherwise by name, ignoring case. */
    @Override
    public int compareItems(FileInfo first, FileInfo second) {
        int result;
        if(first.directory == second.directory) {
            // Only reached when both entries are directories or both are files; "b.txt" against
            // "A.txt" gives a positive result.
            result = first.name.compareToIgnoreCase(second.name);
        } else if(first.directory) {
            result = -1;
        } else {
            result = 1;
        }

        return result;
    }
}
