/*
 * Describes one contact backup file by name, path, time and count, and orders such entries by time
 * with the newest first.
 */
package com.fendalor.myclouds.activity;

class BackupFileInfo implements Comparable {
  final ContactActivity activity;

  BackupFileInfo(final ContactActivity activity) {
    this.activity = activity;
  }
  
  public String name;
  
  public String path;
  
  public long time;
  
  public int count;
  
  // Newest first
  public int compareByTime(final BackupFileInfo backupFileInfo) {
    return Long.compare(backupFileInfo.time, this.time);
  }
  
  @Override
  public int compareTo(final Object o) {
    // The cast means only BackupFileInfo objects can be compared; any other type throws
    // ClassCastException.
    return this.compareByTime((BackupFileInfo)o);
  }
}
