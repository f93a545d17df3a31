/*
 * Confirm-button listener for hotspot input: it dismisses the dialog, reads the SSID and password
 * fields, trims both and passes them to BridgingWifiActivity.saveHotspot.
 */
package com.fendalor.myclouds.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmInputListener  implements DialogInterface.OnClickListener {
    final BridgingWifiActivity activity;
    final EditText ssidInput;
    final EditText passInput;

    ConfirmInputListener(BridgingWifiActivity activity, EditText ssidInput, EditText passInput)
    {
        this.activity = activity;
        this.ssidInput = ssidInput;
        this.passInput = passInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // Because of the trim, input made only of spaces reaches saveHotspot as an empty string.
        String ssidVal = ssidInput.getText().toString().trim();
        String passVal = passInput.getText().toString().trim();
        activity.saveHotspot(ssidVal, passVal);
    }
}
