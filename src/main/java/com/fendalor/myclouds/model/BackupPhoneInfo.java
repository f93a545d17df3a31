/*
 * Named backup entry with a path and a timestamp; sorting a list of them puts the newest entry
 * first.
 */
package com.fendalor.myclouds.model;

public class BackupPhoneInfo implements Comparable {
    public long timestamp;
    public String name;
    public String path;

    public BackupPhoneInfo() {
        // do nothing.
    }

    public BackupPhoneInfo(long timestamp, String name, String path) {
        this.timestamp = timestamp;
        this.name = name;
        this.path = path;
    }

    public int compareByTimestamp(BackupPhoneInfo obj) {
        // Example: this.timestamp 100 and obj.timestamp 200 give a positive result, so this entry
        // sorts after obj.
        return Long.compare(obj.timestamp, timestamp);
    }

    @Override
    public int compareTo(Object obj) {
        BackupPhoneInfo rhs = (BackupPhoneInfo) obj;
        return compareByTimestamp(rhs);
    }
}
