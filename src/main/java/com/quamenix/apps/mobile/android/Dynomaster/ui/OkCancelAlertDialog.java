/*
 * Shows a confirmation dialog with a resource message and OK and Cancel buttons, with both
 * listeners passed to the constructor. The dialog listens to both buttons itself. onClick
 * dismisses it and then forwards the click to the matching listener, so either listener may be
 * null when that choice needs no action.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class OkCancelAlertDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public OkCancelAlertDialog(Context context,
            int titleId,
            int messageId,
            View.OnClickListener okListener,
            View.OnClickListener cancelListener) {

        super(context);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_cancel_dialog);
        setTitle(titleId);

        // Set the message of the dialog
        TextView text = (TextView)findViewById(R.id.dialog_text);
        text.setText(messageId);

        // Grab the references to ui
        okButton = (Button)findViewById(R.id.dialog_ok_button);
        cancelButton = (Button)findViewById(R.id.dialog_cancel_button);

        okButton.setOnClickListener(this);
        this.okListener = okListener;

        cancelButton.setOnClickListener(this);
        this.cancelListener = cancelListener;

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);    
    }


    /**
     * Matches the clicked view by identity against the stored buttons. Each listener runs after
     * dismiss has already been called on this dialog.
     */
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
}
