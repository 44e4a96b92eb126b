/*
 * Shows a dialog with two text fields for a start and an end speed, labelled with the app's speed
 * units, plus OK and Cancel buttons. The dialog registers itself as the click listener on both
 * buttons. onClick dismisses the dialog and then forwards the click to whichever caller listener
 * was set with setOkListener or setCancelListener. Callers read the entered values through
 * getStartSpeed and getEndSpeed, which return the raw field text without parsing it.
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
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;

public class NewSpeedETDialog extends Dialog implements View.OnClickListener {
    private EditText startSpeed;
    private EditText endSpeed;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public NewSpeedETDialog(Context context,
            int titleId,
            int messageId) {

        super (context);
        // The left-icon feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.new_speed_et_dialog);
        setTitle(titleId);

        // Set the textfield label
        TextView label = (TextView)findViewById(R.id.dialog_textfield_label);
        label.setText(messageId);

        // Grab references to ui
        startSpeed = (EditText)findViewById(R.id.dialog_start_speed);
        endSpeed = (EditText)findViewById(R.id.dialog_end_speed);
        TextView units = (TextView)findViewById(R.id.dialog_speed_units);
        // The unit label text comes from ConversionUtil for this context. The fields themselves do
        // no unit conversion.
        units.setText(ConversionUtil.getSpeedUnits(context));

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


    /**
     * Dismisses first, then notifies. A button whose listener is still null just closes the
     * dialog.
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


    /**
     * Returns the field text as typed, which is the empty string if the user entered nothing.
     * Callers must parse and validate it.
     */
    public String getStartSpeed() {
        return startSpeed.getText().toString();
    }


    public String getEndSpeed() {
        return endSpeed.getText().toString();
    }
}
