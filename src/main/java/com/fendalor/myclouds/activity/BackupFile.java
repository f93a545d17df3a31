/*
 * Describes one calendar backup file by name, path, time and count, and orders such entries by
 * time with the newest first.
 */
package com.fendalor.myclouds.activity;

class BackupFile implements Comparable {
  final CalendarActivity activity;

  BackupFile(final CalendarActivity activity) {
    this.activity = activity;
  }
  
  public String name;
  
  public String path;
  
  public long time;
  
  public int count;
  
  // Newest first
  public int compareByTime(final BackupFile backupFile) {
    // The arguments are swapped, so times 500 and 300 put the 500 entry first.
    return Long.compare(backupFile.time, this.time);
  }
  
  @Override
  public int compareTo(final Object o) {
    return this.compareByTime((BackupFile)o);
  }
}
