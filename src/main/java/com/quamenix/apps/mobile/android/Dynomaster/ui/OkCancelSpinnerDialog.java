/*
 * Lets the user pick one entry from a caller-supplied adapter in a spinner, with OK and Cancel
 * buttons. The constructor sets the adapter's dropdown layout, attaches the adapter and preselects
 * the given position. Clicks dismiss the dialog and are forwarded to the listener set for that
 * button. The choice is read back through getSelectedItemPosition, as an index into that same
 * adapter.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class OkCancelSpinnerDialog extends Dialog implements View.OnClickListener {
    private Spinner spinnerView;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public OkCancelSpinnerDialog(Context context,
            int titleId,
            int messageId,
            ArrayAdapter list,
            int selectedPosition) {

        super (context);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.ok_cancel_spinner_dialog);
        setTitle(titleId);

        // Set the spinner label
        TextView label = (TextView)findViewById(R.id.dialog_spinner_label);
        label.setText(messageId);

        // Grab references to ui
        spinnerView = (Spinner)findViewById(R.id.dialog_spinner_edit);
        okButton = (Button)findViewById(R.id.dialog_ok_button);
        cancelButton = (Button)findViewById(R.id.dialog_cancel_button);

        //Populate it with the values passed in
        list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerView.setAdapter(list);
        // selectedPosition indexes the adapter, so passing the index of the current value shows it
        // as the default choice.
        spinnerView.setSelection(selectedPosition);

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
     * Returns the spinner's selected index in the adapter, or AdapterView.INVALID_POSITION (-1)
     * when nothing is selected, for example with an empty adapter.
     */
    public int getSelectedItemPosition() {
        return spinnerView.getSelectedItemPosition();
    }
}
