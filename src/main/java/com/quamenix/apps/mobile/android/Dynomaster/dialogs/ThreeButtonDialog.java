/*
 * Shows a message with three buttons whose text, top icon and listener are set after construction
 * through setters for each button; the third button has fixed cancel text and icon setters. A
 * single onClick serves all three buttons. It dismisses the dialog and then routes to the listener
 * of whichever button was pressed, matched by identity. Listeners are read only at press time, so
 * they may be set at any point before then.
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

public final class ThreeButtonDialog extends Dialog implements OnClickListener {

	private View.OnClickListener button1Listener;
	private View.OnClickListener button2Listener;
	private View.OnClickListener button3Listener;
	private Button button1Button;
	private Button button2Button;
	private Button button3Button;

	public ThreeButtonDialog(Context context, int title, int message) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.multi3_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		button1Button = (Button) findViewById(R.id.dialog_button1_button);
		button2Button = (Button) findViewById(R.id.dialog_button2_button);
		button3Button = (Button) findViewById(R.id.dialog_button3_button);
		
		button1Button.setOnClickListener(this);
		button2Button.setOnClickListener(this);
		button3Button.setOnClickListener(this);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	public final void setButton1Listener(View.OnClickListener listener) {
		button1Listener = listener;
	}
		
	public final void setButton1Text(int text) {
		button1Button.setText(text);
	}
	
	public final void setButton1Icon(int icon) {
		// The given id goes in the top slot, so the icon sits above the label; the zeros clear any
		// left, right or bottom drawable.
		button1Button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}	
	public final void setButton2Listener(View.OnClickListener listener) {
		button2Listener = listener;
	}
		
	public final void setButton2Text(int text) {
		button2Button.setText(text);
	}
	
	public final void setButton2Icon(int icon) {
		button2Button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}

	public final void setButton3Listener(View.OnClickListener listener) {
		button3Listener = listener;
	}
		
	public final void setButton3CancelText() {
		// Uses the shared cancel string rather than a resource chosen by the caller.
		button3Button.setText(R.string.dialog_cancel);
	}
	
	public final void setButton3CancelIcon() {
		button3Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_cancel, 0, 0);
	}
	
	@Override
	public final void onClick(View v) {
		dismiss();
		// The identity checks select at most one listener, and a button with no listener only
		// closes the dialog.
		if (v == button1Button && button1Listener != null) {
			button1Listener.onClick(v);
		} else if (v == button2Button && button2Listener != null) {
			button2Listener.onClick(v);
		} else if (v == button3Button && button3Listener != null) {
			button3Listener.onClick(v);
		}
	}
}
