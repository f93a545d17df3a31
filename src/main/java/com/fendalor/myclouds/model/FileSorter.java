/*
 * Keeps the active sort key and direction, and hands out the comparator for that key. There is one
 * comparator per SortKey, stored in a map filled by the constructor. Each comparator keeps a
 * reference to this sorter and reads its ascending flag and signum helper on every comparison. A
 * later change of direction therefore also affects comparators that were handed out earlier.
 */
package com.fendalor.myclouds.model;

import java.util.Comparator;
import java.util.HashMap;

public class FileSorter {
    boolean ascending = true;
    private HashMap comparators = new HashMap();
    private Comparator dateComparator = new DateComparator(this);
    private SortKey sortKey = SortKey.name;
    private Comparator sizeComparator = new SizeComparator(this);
    private Comparator typeComparator = new TypeComparator(this);
    private Comparator nameComparator = new NameComparator(this);

    public FileSorter() {
        this.comparators.put(SortKey.name, this.nameComparator);
        this.comparators.put(SortKey.size, this.sizeComparator);
        this.comparators.put(SortKey.date, this.dateComparator);
        this.comparators.put(SortKey.type, this.typeComparator);
    }

    /**
     * Reduces a long difference to -1, 0 or 1, so a difference too large for an int still gives
     * the right sign; for example, 5000000000 becomes 1.
     */
    int signum(long value) {
        byte result;
        if(value > 0L) {
            result = 1;
        } else if(value < 0L) {
            result = -1;
        } else {
            result = 0;
        }

        return result;
    }

    /** Selecting the current key again toggles the direction; a new key starts ascending. */
    public void setSortKey(SortKey key) {
        if(this.sortKey.equals(key)) {
            boolean toggled;
            if(this.ascending) {
                toggled = false;
            } else {
                toggled = true;
            }

            this.ascending = toggled;
        } else {
            this.sortKey = key;
            this.ascending = true;
        }
    }

    public boolean isAscending() {
        return this.ascending;
    }

    public Comparator getComparator() {
        return (Comparator)this.comparators.get(this.sortKey);
    }

    public boolean isSortedBy(SortKey key) {
        boolean result;
        if(this.sortKey != null) {
            result = this.sortKey.equals(key);
        } else {
            result = false;
        }

        return result;
    }
}
