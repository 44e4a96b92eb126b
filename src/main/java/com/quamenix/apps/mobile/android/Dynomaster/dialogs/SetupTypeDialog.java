/*
 * Collects a line of text and a setup type, car or motorcycle, with the type radio preselected
 * from the caller's int value. The constructor maps that int onto the radios, and getSetupType
 * maps the checked radio back to an int. OK and Cancel dismiss the dialog first and then forward
 * to their listeners. An OK listener then reads the unparsed entry with getInputText.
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

public final class SetupTypeDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private RadioButton carRadio;
	private RadioButton motorcycleRadio;
	private EditText textField;
	private Button okButton;
	private Button cancelButton;

	public SetupTypeDialog(Context context, int setupType) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.new_setup_dialog);

		setTitle(R.string.setup_mgt_new_dialog_title);
		((TextView) findViewById(R.id.dialog_text)).setText(R.string.setup_mgt_new_dialog_text);

		carRadio = (RadioButton) findViewById(R.id.setup_type_car);
		motorcycleRadio = (RadioButton) findViewById(R.id.setup_type_motorcycle);
		textField = (EditText) findViewById(R.id.dialog_textfield_edit);

		okButton = (Button) findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		// 0 = car, anything else = motorcycle
		if (setupType == 0) {
			carRadio.setChecked(true);
		} else {
			motorcycleRadio.setChecked(true);
		}

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == okButton && okListener !=  null) {
			okListener.onClick(v);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}
	}

	public final String getInputText() {
		// Returns the text exactly as typed, possibly empty, with no trimming.
		return textField.getText().toString();
	}
	
	public final void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	public final int getSetupType() {
		// This reverses the constructor's mapping but narrows it: a setupType of 2 checks the
		// motorcycle radio, and if it is left that way this returns 1, not 2.
		return carRadio.isChecked() ? 0 : 1;
	}
}
