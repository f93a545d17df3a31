/*
 * Backup record that sorts newest first, because compareByTimestamp compares the argument's
 * timestamp against this one, which reverses ascending order.
 */
package com.fendalor.myclouds.model;

public class BackupInfo implements Comparable {
    public int count;
    public int type;
    public long timestamp;
    public int id;

    public int compareByTimestamp(BackupInfo obj) {
        return Long.compare(obj.timestamp, timestamp);
    }

    @Override
    public int compareTo(Object obj) {
        BackupInfo rhs = (BackupInfo) obj;
        return compareByTimestamp(rhs);
    }
}
