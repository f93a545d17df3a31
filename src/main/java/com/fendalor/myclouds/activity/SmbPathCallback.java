/*
 * Verifier whose validate shows its stored path in SmbFileView and always returns false, whatever
 * strings it is given.
 */
package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.callback.Verifier;

class SmbPathCallback implements Verifier {
    final SmbFileView view;
    final String path;

    SmbPathCallback(SmbFileView smbFileView, String path) {
        super();
        view = smbFileView;
        this.path = path;
    }

    public boolean validate(String s[]) {
        view.showPath(path);
        return false;
    }
}
