/*
 * Shows a message dialog with a title, an alert icon and a single OK button. Each constructor
 * inflates the same layout, fills in the message from a string resource or a plain string, and
 * hooks the dialog itself to the button. A click dismisses the dialog and then calls the caller's
 * OK listener, if one was supplied through the constructor or setOkListener.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class OkAlertDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private View.OnClickListener okListener;

    public OkAlertDialog(Context context,
            int titleId,
            int messageId,
            View.OnClickListener okListener) {

        super(context);
        // The feature is requested before setContentView because window features cannot be added
        // after content is set. The icon itself is set at the end, once the feature is in place.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_dialog);
        setTitle(titleId);

        // Set the message of the dialog
        TextView text = (TextView)findViewById(R.id.dialog_text);
        text.setText(messageId);

        // Grab the references to ui
        okButton = (Button)findViewById(R.id.dialog_ok_button);

        okButton.setOnClickListener(this);
        this.okListener = okListener;

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);    
    }


    /**
     * Leaves okListener null, so OK only dismisses the dialog unless setOkListener is called
     * before the click.
     */
    public OkAlertDialog(Context context,
            int titleId,
            int messageId) {

        super(context);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_dialog);
        setTitle(titleId);

        // Set the message of the dialog
        TextView text = (TextView)findViewById(R.id.dialog_text);
        text.setText(messageId);

        // Grab the references to ui
        okButton = (Button)findViewById(R.id.dialog_ok_button);

        okButton.setOnClickListener(this);

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);    
    }


    /**
     * Same as the resource variant, but takes a ready-made message string for text built at run
     * time.
     */
    public OkAlertDialog(Context context,
            int titleId,
            String message,
            View.OnClickListener okListener) {

        super(context);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_dialog);
        setTitle(titleId);

        // Set the message of the dialog
        TextView text = (TextView)findViewById(R.id.dialog_text);
        text.setText(message);

        // Grab the references to ui
        okButton = (Button)findViewById(R.id.dialog_ok_button);

        okButton.setOnClickListener(this);
        this.okListener = okListener;

        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
    }


    /**
     * Replaces any listener passed to a constructor. Passing null makes OK just dismiss the
     * dialog.
     */
    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }


    public void onClick(View view) {
        // Close the dialog
        dismiss();

        // Figure out which button was pressed and let the
        // appropriate listener know
        if ((view == okButton) && (okListener != null)) {
            okListener.onClick(view);
        }
    }
}
