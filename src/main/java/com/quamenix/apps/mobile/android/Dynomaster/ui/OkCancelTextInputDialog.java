/*
 * Asks the user for free text in one field under a resource label, with OK and Cancel buttons. The
 * dialog is its own button listener. A click dismisses it and is forwarded to the listener set
 * through setOkListener or setCancelListener, and the typed text is read through getTextInput.
 * Both listeners start out null, so they must be set before a click for it to do more than close
 * the dialog.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class OkCancelTextInputDialog extends Dialog implements View.OnClickListener {
    private EditText textInput;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public OkCancelTextInputDialog(Context context,
            int titleId,
            int messageId) {

        super (context);
        // Must come before setContentView. The icon drawable is applied only after the layout and
        // buttons are in place.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_cancel_text_input_dialog);
        setTitle(titleId);

        // Set the textfield label
        TextView label = (TextView)findViewById(R.id.dialog_textfield_label);
        label.setText(messageId);

        // Grab references to ui
        textInput = (EditText)findViewById(R.id.dialog_textfield_edit);
        okButton = (Button)findViewById(R.id.dialog_ok_button);
        cancelButton = (Button)findViewById(R.id.dialog_cancel_button);

        // Add this class as listener
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
    }


    public View.OnClickListener getOkListener() {
        return okListener;
    }


    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }


    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }


    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    public void onClick(View view) {
        // Close the dialog
        dismiss();

        // Figure out which button was pressed and let the
        // appropriate listener know
        if ((view == okButton) && (okListener != null)) {
            okListener.onClick(view);
        } else if ((view == cancelButton) && (cancelListener != null)) {
            cancelListener.onClick(view);
        }
    }


    /**
     * Returns the text exactly as typed, with no trimming, and empty when nothing was entered.
     * Callers decide what counts as valid.
     */
    public String getTextInput() {
        return textInput.getText().toString();
    }
}
