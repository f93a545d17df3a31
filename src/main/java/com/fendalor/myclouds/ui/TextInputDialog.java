/*
 * Dialog that asks for one line of text, prefilled with initialText under the given title and
 * message. OK runs TextInputClickListener, which checks the entered text with the Verifier; Cancel
 * has no listener. About 300 ms after onCreate, a Timer opens the keyboard through
 * DelayedKeyboardTask.
 */
package com.fendalor.myclouds.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wltx.mycloudclient.R;
import com.fendalor.myclouds.callback.Verifier;

import java.util.Timer;

public class TextInputDialog extends AlertDialog {
    private View contentView;
    EditText inputField;
    Verifier verifier;
    /**
     * Holds the prefill until OK is pressed, and from then on the entered text, whether or not the
     * verifier accepted it.
     */
    String initialText;
    Context context;
    private String title;
    private String message;

    public TextInputDialog(Context context, String title, String message, String initialText,
                           Verifier verifier) {
        super(context);
        this.context = context;
        this.verifier = verifier;
        this.title = title;
        this.message = message;
        this.initialText = initialText;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(R.layout.textinput_dialog, null);
        setTitle(title);
        setMessage(message);
        inputField = (EditText) contentView.findViewById(R.id.text);
        inputField.setText(initialText);
        setView(contentView);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                new TextInputClickListener(this));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        // The Timer is scheduled before super.onCreate, so the 300 ms counts from here. The task
        // runs on the Timer's own thread.
        new Timer().schedule(new DelayedKeyboardTask(this), 300);
        super.onCreate(savedInstanceState);
    }
}
