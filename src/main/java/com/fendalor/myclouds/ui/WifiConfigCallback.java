package com.fendalor.myclouds.ui;

import com.fendalor.myclouds.model.SortableItem;

/**
 * Receives the entry after its password and label fields are updated.
 */
public interface WifiConfigCallback {
    public void onConfirm(SortableItem item);
}
