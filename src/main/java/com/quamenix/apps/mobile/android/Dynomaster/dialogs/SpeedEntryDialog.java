/*
 * Prompts for a start speed and an end speed in two fields labelled with the unit text from
 * UnitConversions, with OK and Cancel buttons. Both values come back as unparsed strings, and the
 * dialog returns no unit, so the shown label is the only unit information. OK dismisses the dialog
 * and then calls the registered listener, which can still read both fields.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;

public final class SpeedEntryDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private EditText startSpeedField;
	private EditText endSpeedField;
	private Button okButton;
	private Button cancelButton;

	public SpeedEntryDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.new_speed_et_dialog);

		setTitle(R.string.time_slip_new_speed_et_dialog_title);
		((TextView) findViewById(R.id.dialog_textfield_label)).setText(R.string.time_slip_new_speed_et_dialog_text);

		// Each getter returns exactly what was typed in its field, including an empty string, with
		// no numeric check on either value.
		startSpeedField = (EditText) findViewById(R.id.dialog_start_speed);
		endSpeedField = (EditText) findViewById(R.id.dialog_end_speed);
		
		((TextView) findViewById(R.id.dialog_speed_units)).setText(UnitConversions.speedUnitLabel(context));
		
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	@Override
	public final void onClick(View v) {
		// Dismissing before forwarding lets the listener read the fields and act with the dialog
		// already closed.
		dismiss();
		if (v == okButton && okListener !=  null) {
			okListener.onClick(v);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}		
	}

	public final String getStartSpeed() {
		return startSpeedField.getText().toString();
	}
	
	public final void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}

	public final String getEndSpeed() {
		return endSpeedField.getText().toString();
	}
}
