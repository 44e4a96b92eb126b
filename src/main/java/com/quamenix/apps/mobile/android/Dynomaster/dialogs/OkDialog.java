/*
 * Shows a title and a message with a single OK button. Three constructors take the message as a
 * resource id, with or without a listener, or as a literal string. Each constructor repeats the
 * same window, layout and icon setup. A listener can also be attached later with setOkListener,
 * and it is read only when OK is pressed, after the dialog has dismissed itself.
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

public final class OkDialog extends Dialog implements OnClickListener {

	private View.OnClickListener okListener;
	private Button okButton;

	/**
	 * With no listener here, OK only closes the dialog unless setOkListener is called before the
	 * press.
	 */
	public OkDialog(Context context, int title, int message) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		okButton.setOnClickListener(this);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	/**
	 * Same setup as the first constructor, but the listener is bound immediately.
	 */
	public OkDialog(Context context, int title, int message, View.OnClickListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		okButton.setOnClickListener(this);
		okListener = listener;
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	/**
	 * Takes the message as text for content built at runtime; setting the listener to null
	 * explicitly matches the first constructor.
	 */
	public OkDialog(Context context, int title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.ok_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		okButton.setOnClickListener(this);
		okListener = null;
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	public final void setOkListener(View.OnClickListener listener) {
		okListener = listener;
	}
	
	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == okButton && okListener != null) {
			okListener.onClick(v);
		}
	}
}
