/*
 * Two-button form of the same pattern: the caller sets the first button's text, icon and listener,
 * and the second button can take the standard cancel text and icon. Either press dismisses the
 * dialog; a press on the first button then calls the listener registered through
 * setButton1Listener.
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

public final class TwoButtonDialog extends Dialog implements OnClickListener {

	private View.OnClickListener button1Listener;
	private View.OnClickListener button2Listener;
	private Button button1Button;
	private Button button2Button;

	public TwoButtonDialog(Context context, int title, int message) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.multi2_dialog);

		setTitle(title);
		((TextView) findViewById(R.id.dialog_text)).setText(message);
		button1Button = (Button) findViewById(R.id.dialog_button1_button);
		button2Button = (Button) findViewById(R.id.dialog_button2_button);
		
		button1Button.setOnClickListener(this);
		button2Button.setOnClickListener(this);

		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	public final void setButton1Listener(View.OnClickListener listener) {
		button1Listener = listener;
	}
		
	public final void setButton1Text(int text) {
		button1Button.setText(text);
	}
	
	public final void setButton1Icon(int icon) {
		// The icon goes above the label, and the zeros clear any drawables on the other three
		// sides.
		button1Button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public final void setButton2CancelText() {
		button2Button.setText(R.string.dialog_cancel);
	}
	
	public final void setButton2CancelIcon() {
		// Pairs with setButton2CancelText so that the second button gets the standard cancel look.
		button2Button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_cancel, 0, 0);
	}
	
	@Override
	public final void onClick(View v) {
		// Dismissal happens before any listener runs, so a listener that shows another dialog does
		// so after this one has closed.
		dismiss();
		if (v == button1Button && button1Listener != null) {
			button1Listener.onClick(v);
		} else if (v == button2Button && button2Listener != null) {
			button2Listener.onClick(v);
		}
	}
}
