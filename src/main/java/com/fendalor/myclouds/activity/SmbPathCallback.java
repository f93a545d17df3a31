package com.fendalor.myclouds.activity;

import com.fendalor.myclouds.callback.Verifier;

class SmbPathCallback implements Verifier {
    final SmbFileView view;
    final String path;

    SmbPathCallback(SmbFileView smbfileview, String s) {
        super();
        view = smbfileview;
        path = s;
    }

    public boolean validate(String s[]) {
        view.showPath(path);
        return false;
    }
}
