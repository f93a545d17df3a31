/*
 * Orders files by their extension, then by base name, both ignoring case; SortComparator negates
 * the result when the shared sorter is descending.
 */
package com.fendalor.myclouds.model;

import com.fendalor.myclouds.util.FormatUtils;

class TypeComparator extends SortComparator {
    TypeComparator(final FileSorter sorter) {
        super(sorter);
    }

    @Override
    public int compareItems(FileInfo first, FileInfo second) {
        int byExtension = FormatUtils.getExtension(first.name).compareToIgnoreCase(FormatUtils.getExtension(second.name));
        int result;
        // Only a tie on extension falls back to the base name, so files of one type stay grouped
        // together.
        if(byExtension == 0) {
            result = FormatUtils.getBaseName(first.name).compareToIgnoreCase(FormatUtils.getBaseName(second.name));
        } else {
            result = byExtension;
        }

        return result;
    }
}
