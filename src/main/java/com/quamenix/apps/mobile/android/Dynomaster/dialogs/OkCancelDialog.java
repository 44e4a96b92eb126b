/*
 * Asks a question given by string resources, with OK and Cancel buttons, each bound to its own
 * listener at construction. Either press dismisses the dialog and then invokes the matching
 * listener, and a null listener makes that button only close the dialog.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public final class OkCancelDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private Button okButton;
	private Button cancelButton;

	public OkCancelDialog(Context context, int title, int message, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_cancel_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		// The dialog handles both buttons itself and, in onClick, tells them apart by comparing
		// the clicked view with the stored button references.
		okButton.setOnClickListener(this);
		this.okListener = okListener;
		cancelButton.setOnClickListener(this);
		this.cancelListener = cancelListener;
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == okButton && okListener != null) {
			okListener.onClick(v);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}		
	}
}
