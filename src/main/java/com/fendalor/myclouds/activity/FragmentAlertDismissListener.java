/*
 * Button handler for BaseFragment.showAlert. The stored fragment is never read, so a click changes
 * no fragment state.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;

class FragmentAlertDismissListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    FragmentAlertDismissListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the clicked dialog.
        dialog.dismiss();
    }
}
