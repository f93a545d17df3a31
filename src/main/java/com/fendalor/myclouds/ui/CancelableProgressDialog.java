/*
 * Progress dialog that closes through cancel on the back key, so it can still be cancelled this
 * way even if it was made non-cancelable.
 */
package com.fendalor.myclouds.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class CancelableProgressDialog extends ProgressDialog {
    public CancelableProgressDialog(Context context) {
        super(context);
    }

    @Override public void onBackPressed() {
        cancel();
    }
}
