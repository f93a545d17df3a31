/*
 * Cursor over a list of network entries: next returns the entries in order, then null once the
 * list is used up.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.wifi.NetworkEntry;

import java.util.ArrayList;

class WifiItemQueue {
    final UpgradeActivity activity;

    public WifiItemQueue(UpgradeActivity activity, ArrayList<NetworkEntry> items) {
        this.activity = activity;

        this.index = 0;
        this.items = items;
    }

    private ArrayList<NetworkEntry> items;
    /**
     * hasNext compares this index with the list's current size, and the list is held by reference,
     * so entries added later are still reached.
     */
    private int index;

    public NetworkEntry next(){
        NetworkEntry item = null;

        if (this.hasNext()) {
           item = items.get(index);
           index ++;
        }

        return item;
    }

    public boolean hasNext() {
        return(items.size() > index);
    }

    public ArrayList<NetworkEntry> getItems() {
        return items;
    }
}
