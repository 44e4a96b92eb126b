package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * Like OkAlertDialog, but shows the platform info icon in place of the app's alert icon. The OK
 * listener may be null.
 */
public class OkInfoDialog extends Dialog implements View.OnClickListener {
    private Button okButton;
    private View.OnClickListener okListener;

    public OkInfoDialog(Context context,
            int titleId,
            int messageId,
            View.OnClickListener okListener) {

        super(context);
        // Must come before setContentView, or the platform throws.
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

        // Use the info icon
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
    }


    /**
     * String variant, for messages built at run time.
     */
    public OkInfoDialog(Context context,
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

        // Use the info icon
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
    }


    /**
     * Dismisses before notifying. With a null listener, OK only closes the dialog.
     */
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
