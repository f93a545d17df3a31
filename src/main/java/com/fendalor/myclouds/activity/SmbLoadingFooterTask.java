/*
 * Runnable that shows or hides a loading footer on SmbFileView's list. It inflates
 * progress_loading only once and keeps it in view.loadingFooter so the same view is added and
 * removed.
 */
package com.fendalor.myclouds.activity;

import android.view.LayoutInflater;

import com.wltx.mycloudclient.R;

class SmbLoadingFooterTask implements Runnable {
    final SmbFileView view;
    final boolean show;

    SmbLoadingFooterTask(SmbFileView smbFileView, boolean show) {
        super();
        view = smbFileView;
        this.show = show;
    }

    public void run() {
        if (view.loadingFooter == null)
            view.loadingFooter = LayoutInflater.from(view.activity)
                .inflate(R.layout.progress_loading, null);
        if (show) {
            // Adds the footer only while the list has at most one footer, so repeated show calls
            // don't stack copies; false makes the footer unselectable.
            if (view.getListView().getFooterViewsCount() <= 1)
                view.getListView().addFooterView(view.loadingFooter, null, false);
        } else {
            view.getListView().removeFooterView(view.loadingFooter);
        }
    }
}
