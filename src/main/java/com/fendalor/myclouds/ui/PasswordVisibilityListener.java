/*
 * Switches the WifiConfigDialog password field between shown and masked text when its checkbox
 * changes, then moves the cursor to the end of the text.
 */
package com.fendalor.myclouds.ui;

import android.text.InputType;
import android.widget.CompoundButton;

import com.fendalor.myclouds.util.AppUtils;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final WifiConfigDialog dialog;

    PasswordVisibilityListener(WifiConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // When checked, only the visible-password variation is set, without TYPE_CLASS_TEXT. When
        // unchecked, the text class is combined with the password variation.
        dialog.passwordEdit.setInputType(isChecked ?
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AppUtils.moveCursorToEnd(dialog.passwordEdit);
    }
}
