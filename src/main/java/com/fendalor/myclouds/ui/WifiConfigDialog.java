/*
 * Builds a Wi-Fi entry editor from the wifi_dialog layout, prefilling the SSID from the entry and
 * the password from FirmwareUtils.getBridgingPassword. In onStart, SsidWatcher and PasswordWatcher
 * are attached to the fields; on each edit they call updateButtonState and toggle the warning
 * views. PasswordVisibilityListener switches the password masking. Pressing connect runs
 * WifiSaveClickListener, which writes the trimmed password and key index back into the entry,
 * hands the entry to the callback and closes the dialog. onStart relies on the views that onCreate
 * binds.
 */
package com.fendalor.myclouds.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.activity.FirmwareUtils;
import com.fendalor.myclouds.model.WifiNetwork;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits one Wi-Fi entry. The connect button stays disabled until the SSID and password lengths fit
 * the entry's securityType.
 */
public class WifiConfigDialog extends AlertDialog {
    EditText ssidEdit;
    EditText passwordEdit;
    Spinner keyIndexSpinner;
    private View contentView;
    WifiNetwork wifiConfig;
    private Context context;
    private CheckBox passwordCheckBox;
    private TextView passwordTypeView;
    View ssidWarningView;
    View passwordWarningView;
    WifiConfigCallback callback;
    /**
     * Used by both watchers with find, so one such character anywhere shows the warning. The set
     * covers ASCII punctuation and full-width forms; hyphen, underscore, period and comma are not
     * in it.
     */
    static final Pattern invalidCharPattern = Pattern.compile("[`~!@#$%^&*()|{}':;'\\[\\]<>/?~！@#￥%……&*（）|{}【】‘；：”“’。，、？]");

    public WifiConfigDialog(Context context, WifiNetwork wifiConfig, WifiConfigCallback callback) {
        super(context);
        this.context = context;
        this.wifiConfig = wifiConfig;
        this.callback = callback;
    }

    /**
     * securityType 1 needs 8 to 64 characters. securityType 2 needs 5, 13 or 16 characters, or 10,
     * 26 or 32 hex digits. Other types need only a non-blank SSID. Lengths are counted after
     * trimming.
     */
    final void updateButtonState(Button button, String ssid, String password) {
        boolean enabled = false;
        // The length is taken once from the trimmed password. Under type 2 any other length leaves
        // the button off; for example, 8 characters fails.
        int pwLength = password.trim().length();
        if (ssid.trim().length() != 0) {
            if (wifiConfig.securityType == 1) {
                enabled = pwLength >= 8 && pwLength <= 64;
            } else if (wifiConfig.securityType == 2) {
                // For example, "abcde" (5 characters) enables the button. The 10-character
                // "abcdef1234" enables it, but "abcdefghij" does not, because g to j are not hex
                // digits.
                if (pwLength == 5 || pwLength == 13 || pwLength == 16) { // ASCII
                    enabled = true;
                } else if (pwLength == 10 || pwLength == 26 || pwLength == 32) {// hex
                    enabled = isHexKey(password.trim());
                }
            } else {
                enabled = true;
            }
        }
        button.setEnabled(enabled);
    }

    /**
     * matches requires the whole string to be hex, and the + makes an empty string fail.
     */
    private boolean isHexKey(String password) {
        Pattern pattern = Pattern.compile("[0-9a-fA-F]+");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    static boolean containsInvalidChar(String s) {
        Matcher matcher = invalidCharPattern.matcher(s);
        return matcher.find();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(R.layout.wifi_dialog, null);
        setTitle(context.getString(R.string.menu_connect_network));
        setView(contentView);
        ssidEdit = (EditText) contentView.findViewById(R.id.ssid_text);
        passwordTypeView = (TextView) contentView.findViewById(R.id.password_type);
        passwordEdit = (EditText) contentView.findViewById(R.id.password_text);
        ssidWarningView = contentView.findViewById(R.id.ssid_warning_view);
        passwordWarningView = contentView.findViewById(R.id.pass_warning_view);
        ssidEdit.setText(wifiConfig.name);
        // The password comes from the stored bridging password for this SSID, not from the entry.
        String pass = FirmwareUtils.getBridgingPassword(context, wifiConfig.name);
        passwordEdit.setText(pass);
        passwordCheckBox = (CheckBox) contentView.findViewById(R.id.password_checkBox);
        keyIndexSpinner = (Spinner) contentView.findViewById(R.id.key_index_spinner);
        // securityType 0 hides every password row, and 1 hides only the key index row.
        if (wifiConfig.securityType == 0) {
            contentView.findViewById(R.id.password_type_row).setVisibility(View.GONE);
            contentView.findViewById(R.id.bridging_password_row).setVisibility(View.GONE);
            contentView.findViewById(R.id.password_checkBox_row).setVisibility(View.GONE);
        }
        if (wifiConfig.securityType == 1) {
            contentView.findViewById(R.id.key_index_row).setVisibility(View.GONE);
        }
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.wifi_connection),
                new WifiSaveClickListener(this));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
        // The back key does not close the dialog; only the two buttons do.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Override protected void onStart() {
        super.onStart();
        final Button ok = getButton(AlertDialog.BUTTON_POSITIVE);
        // Starts disabled. The updateButtonState call at the end then sets the real state before
        // any edit.
        ok.setEnabled(false);
        // The watchers are added here, after onCreate's setText calls, so the prefilled text does
        // not trigger them.
        ssidEdit.addTextChangedListener(new SsidWatcher(this, ok));
        passwordEdit.addTextChangedListener(new PasswordWatcher(this, ok));
        passwordTypeView.setText(wifiConfig.encryption);
        passwordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        // Checks the entry's name and the stored password directly rather than reading the fields.
        updateButtonState(ok, wifiConfig.name, FirmwareUtils.getBridgingPassword(context, wifiConfig.name));
    }
}
