/*
 * Prompts for one line of text under a title and label supplied by the caller, and the field can
 * be prefilled through setInputText. OK dismisses the dialog and then calls the registered
 * listener, which reads the entry with getInputText because the field keeps its text after
 * dismissal.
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

public final class TextInputDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private EditText textField;
	private Button okButton;
	private Button cancelButton;

	public TextInputDialog(Context context, int title, int label) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_cancel_text_input_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_textfield_label)).setText(label);

		textField = (EditText) findViewById(R.id.dialog_textfield_edit);

		okButton = (Button) findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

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
		// Returns the raw text, possibly empty; any trimming or validation is left to the caller.
		return textField.getText().toString();
	}
	
	public final void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}

	public final void setInputText(String s) {
		// Prefills the field before the dialog is shown, for example with an existing value to be
		// edited; whatever the user types replaces it.
		textField.setText(s);
	}
}
