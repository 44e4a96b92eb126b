/*
 * Shows a message string built at runtime under the fixed tips title, with a single OK button.
 * Pressing OK dismisses the dialog first and then calls the listener given to the constructor, if
 * it is not null.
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

public final class InfoDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private Button okButton;

	public InfoDialog(Context context, String message, View.OnClickListener okListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_dialog);

		setTitle(R.string.launch_dynomaster_tips);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok_button);

		okButton.setOnClickListener(this);
		this.okListener = okListener;
		// Uses the platform info icon, unlike the other dialogs here, which use the app's alert
		// icon.
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == okButton && okListener != null) {
			okListener.onClick(v);
		}
	}
}
