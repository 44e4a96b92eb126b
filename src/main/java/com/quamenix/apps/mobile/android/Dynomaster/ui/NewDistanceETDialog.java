/*
 * Asks for a distance as free text plus a choice of small or large units. The two radio labels
 * come from ConversionUtil for the given context. OK and cancel each dismiss the dialog and then
 * call their own listener, if set. The caller reads the entry through getDistance and the two unit
 * checks.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;

public class NewDistanceETDialog extends Dialog implements android.view.View.OnClickListener {

	private EditText textInput;
	private Button okButton;
	private Button cancelButton;
	private RadioButton radio1;
	private RadioButton radio2;
	
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	
	public NewDistanceETDialog(Context context, int label, int viewLabel) {
		super(context);
		
		// This must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.new_distance_et_dialog);
		setTitle(label);
		
		TextView textLabel = (TextView)findViewById(R.id.dialog_textfield_label);
		textLabel.setText(viewLabel);
		
		this.textInput = (EditText)findViewById(R.id.dialog_textfield_edit);
		this.okButton = (Button)findViewById(R.id.dialog_ok_button);
		this.cancelButton = (Button)findViewById(R.id.dialog_cancel_button);
		this.radio1 = (RadioButton)findViewById(R.id.dialog_radio1);
		this.radio1.setText(ConversionUtil.getDistanceSmallUnits(context));
		// The small unit starts checked, so isDistanceSmallUnitsChecked returns true unless the
		// user picks another option.
		this.radio1.setChecked(true);
		this.radio2 = (RadioButton)findViewById(R.id.dialog_radio2);
		this.radio2.setText(ConversionUtil.getDistanceLargeUnits(context));
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	    
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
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

	public void onClick(View v) {
		dismiss();
		
		// The views survive dismissal, so the OK listener can still call getDistance and the unit
		// checks.
		if (v == okButton && okListener != null) {
			okListener.onClick(v);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}
		
	}

	public String getDistance() {
		// Returns the raw text, unparsed and possibly empty, and leaves converting it to the
		// caller.
		return textInput.getText().toString();
	}
	
	public boolean isDistanceSmallUnitsChecked() {
		return radio1.isChecked();
	}
	
	public boolean isDistanceLargeUnitsChecked() {
		return radio2.isChecked();
	}
}
