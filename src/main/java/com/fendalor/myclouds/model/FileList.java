/*
 * Holds the current file entries in one list, guarded by that list's own monitor, plus a flag
 * recording whether the last load was partial. setItems and setPartialItems both refill the same
 * list in place and differ only in that flag. clearItems empties the list and resets the flag.
 */
package com.fendalor.myclouds.model;

import java.util.ArrayList;

public class FileList {
    private ArrayList items = new ArrayList();
    private boolean partial;

    public FileList() {
    }

    private void replaceItems(ArrayList list) {
        synchronized (this.items) {
            this.items.clear();
            for (FileInfo info : (ArrayList<FileInfo>) list) {
                this.items.add(info);
            }
        }
    }

    /**
     * Returns the internal list itself rather than a copy; the methods here guard it by
     * synchronizing on this same object.
     */
    public ArrayList getItems() {
        return this.items;
    }

    public void setItems(ArrayList list) {
        this.partial = false;
        this.replaceItems(list);
    }

    /**
     * Matches paths ignoring case, so entries whose paths differ only in letter case count as the
     * same path.
     */
    public boolean containsPath(String path) {
        synchronized (this.items) {
            for (FileInfo info : (ArrayList<FileInfo>) this.items) {
                if (info.path.equalsIgnoreCase(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    public void clearItems() {
        synchronized (this.items) {
            this.items.clear();
        }
        this.partial = false;
    }

    public void setPartialItems(ArrayList list) {
        this.partial = true;
        this.replaceItems(list);
    }

    public boolean isPartial() {
        return this.partial;
    }

    public boolean hasItems() {
        return !this.items.isEmpty();
    }
}
