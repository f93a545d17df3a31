package com.fendalor.myclouds.model;

public class SortableItem implements java.lang.Comparable {
    public int flags;
    public String label;
    public String mimeType;
    public String name;
    public int order;
    public String path;
    public int priority;
    public boolean selected;

    /**
     * Leaves the strings null and priority at 0, unlike the other constructor.
     */
    public SortableItem() {}

    public SortableItem(boolean selected) {
        super();
        this.name = "";
        this.path = "";
        this.mimeType = "";
        this.selected = selected;
        this.priority = 100;
    }

    /** Higher priority sorts first. */
    public int compareRank(SortableItem item) {
        // For priorities 100 and 50, the 100 item gets -50 and sorts first.
        return item.priority - this.priority;
    }

    @Override
    public int compareTo(Object other) {
        return this.compareRank(((SortableItem) other));
    }
}
