/*
 * Shows a titled message dialog with four buttons whose icons, labels and click handling are set
 * after it is built. The constructor inflates the layout, looks up the four buttons and makes the
 * dialog itself their one click listener. The icon and text setters then change those buttons, so
 * they rely on the constructor having found them first. On a click, onClick closes the dialog and
 * passes the event to whichever listener was stored for the clicked button.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public final class MultiButtonDialog extends Dialog implements View.OnClickListener {

	private View.OnClickListener button1Listener;
	private View.OnClickListener button2Listener;
	private View.OnClickListener button3Listener;
	private View.OnClickListener button4Listener;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;

	public MultiButtonDialog(Context context, int titleStringId, int messageStringId) {
		super(context);
		// The left-icon feature must be requested before setContentView adds content, because
		// Android rejects the request after that point. The icon itself is supplied only at the
		// end of the constructor, once the feature is in place.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.multi4_dialog);
		setTitle(titleStringId);
		TextView text = (TextView) this.findViewById(R.id.dialog_text);
		text.setText(messageStringId);

		button1 = (Button) this.findViewById(R.id.dialog_button1_button);
		button2 = (Button) this.findViewById(R.id.dialog_button2_button);
		button3 = (Button) this.findViewById(R.id.dialog_button3_button);
		button4 = (Button) this.findViewById(R.id.dialog_button4_button);

		// All four buttons report to onClick, which compares the clicked view by identity against
		// these fields to choose the stored listener.
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		
		this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	public final void setButton1Icon() {
		button1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_google_earth, 0, 0);
	}

	public final void setButton1Text(int stringResId) {
		button1.setText(stringResId);
	}

	public final void setButton1Listener(View.OnClickListener listener) {
		button1Listener = listener;
	}

	public final void setButton2Icon() {
		button2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_spreadsheet, 0, 0);
	}

	public final void setButton2Text(int stringResId) {
		button2.setText(stringResId);
	}

	public final void setButton2Listener(View.OnClickListener listener) {
		button2Listener = listener;
	}

	public final void setButton3Icon() {
		button3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_image, 0, 0);
	}

	public final void setButton3Text(int stringResId) {
		button3.setText(stringResId);
	}

	public final void setButton3Listener(View.OnClickListener listener) {
		button3Listener = listener;
	}

	// Sets the icon for button 4 to Cancel.
	public final void setButton4Icon() {
		button4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_cancel, 0, 0);
	}

	public final void setButton4CancelText() {
		button4.setText(R.string.dialog_cancel);
	}

	@Override
	public final void onClick(View clickedView) {
		// Dismissal comes first and happens for every button. A button with no stored listener
		// therefore still closes the dialog, and any forwarded listener runs after the dialog is
		// already dismissed.
		dismiss();
		if (clickedView == button1 && button1Listener != null)
			button1Listener.onClick(clickedView);
		else if (clickedView == button2 && button2Listener != null)
			button2Listener.onClick(clickedView);
		else if (clickedView == button3 && button3Listener != null)
			button3Listener.onClick(clickedView);
		else if (clickedView == button4 && button4Listener != null)
			button4Listener.onClick(clickedView);
	}
}
