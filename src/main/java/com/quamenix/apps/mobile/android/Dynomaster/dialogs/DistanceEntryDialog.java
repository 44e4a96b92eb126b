/*
 * Shows a modal prompt for a distance with two unit radio buttons, and the first (metric) one
 * starts checked. The constructor inflates the layout and points both buttons at this dialog.
 * onClick dismisses the dialog and then forwards an OK press to the registered listener. That
 * listener can still call getDistance and isMetric, because the fields keep their views after
 * dismissal. The entered text is returned unparsed, so converting and validating the number is
 * left to the caller.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;

public final class DistanceEntryDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private EditText distanceEdit;
	private Button okButton;
	private Button cancelButton;
	private RadioButton metricRadio;
	private RadioButton imperialRadio;

	public DistanceEntryDialog(Context context) {
		super(context);
		// The left-icon feature has to be requested before setContentView, because Android rejects
		// feature requests after content is set; the icon drawable itself is applied at the end of
		// the constructor.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.new_distance_et_dialog);

		setTitle(R.string.time_slip_new_distance_et_dialog_title);
		((TextView) findViewById(R.id.dialog_textfield_label)).setText(R.string.time_slip_new_distance_et_dialog_text);

		distanceEdit = (EditText) findViewById(R.id.dialog_textfield_edit);

		okButton = (Button) findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		metricRadio = (RadioButton) findViewById(R.id.dialog_radio1);
		metricRadio.setText(UnitConversions.smallDistanceUnitLabel(context));
		// The metric radio is preselected, so isMetric reports true unless the user changes the
		// unit choice before pressing OK.
		metricRadio.setChecked(true);
		
		imperialRadio = (RadioButton) findViewById(R.id.dialog_radio2);
		imperialRadio.setText(UnitConversions.largeDistanceUnitLabel(context));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	@Override
	public final void onClick(View v) {
		// Dismissing first means the listener runs after the dialog has closed, while the input
		// field still holds what the user typed.
		dismiss();
		if (v == okButton && okListener !=  null) {
			okListener.onClick(v);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}
		
	}

	/**
	 * Returns the raw field text, which may be empty, so parsing belongs to the caller.
	 */
	public final String getDistance() {
		return distanceEdit.getText().toString();
	}
	
	public final void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	public final boolean isMetric() {
		return metricRadio.isChecked();
	}
}
