package com.fendalor.myclouds.model;

public class NamedEntry implements Comparable {
    public long timestamp;
    public String name;
    public String value;

    public NamedEntry() {
        // do nothing.
    }

    public NamedEntry(long timestamp, String name, String value) {
        this.timestamp = timestamp;
        this.name = name;
        this.value = value;
    }

    public int compareByTimestamp(NamedEntry obj) {
        // The arguments are reversed, so sorting gives descending timestamps. compareTo throws
        // ClassCastException for any other type.
        return Long.compare(obj.timestamp, timestamp);
    }

    @Override
    public int compareTo(Object obj) {
        NamedEntry rhs = (NamedEntry) obj;
        return compareByTimestamp(rhs);
    }
}
