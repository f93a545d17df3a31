package com.fendalor.myclouds.model;

public class TimedEntry implements Comparable {
    public int width;
    public int height;
    public long timestamp;
    public int rank;

    public int compareByTimestamp(TimedEntry obj) {
        // The arguments are reversed, so sorting puts the newest first, e.g. 200 before 100.
        return Long.compare(obj.timestamp, timestamp);
    }

    @Override
    public int compareTo(Object obj) {
        TimedEntry rhs = (TimedEntry) obj;
        return compareByTimestamp(rhs);
    }
}
