/*
 * Shows a message dialog with a title, a text resource and four buttons. The caller configures
 * each button's text, icon, text size and listener after construction. Every button click first
 * dismisses the dialog and then calls that button's listener when one is set. The four buttons are
 * matched by identity in onClick, so only the clicked button's listener runs.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class Multi4AlertDialog extends Dialog implements android.view.View.OnClickListener {

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	
	private View.OnClickListener button1Listener;
	private View.OnClickListener button2Listener;
	private View.OnClickListener button3Listener;	
	private View.OnClickListener button4Listener;	
	
	public Multi4AlertDialog(Context context, int label, int text) {
		super(context);
		
		// This must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.multi4_dialog);
		setTitle(label);
		
		// text is a string resource id rather than a literal string, because setText receives an
		// int.
		TextView confirmText = (TextView)findViewById(R.id.dialog_text);
		confirmText.setText(text);
		
		button1 = (Button)findViewById(R.id.dialog_button1_button);
		button2 = (Button)findViewById(R.id.dialog_button2_button);
		button3 = (Button)findViewById(R.id.dialog_button3_button);
		button4 = (Button)findViewById(R.id.dialog_button4_button);
		
	    button1.setOnClickListener(this);
	    button2.setOnClickListener(this);
	    button3.setOnClickListener(this);
	    button4.setOnClickListener(this);
	    
	    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);		
	}

	public void setButton1Listener(View.OnClickListener button1Listener) {
		this.button1Listener = button1Listener;
	}
	
	/**
	 * Places the drawable above the text. The zeros leave the left, right and bottom slots empty.
	 */
	public void setButton1Icon(int icon) {
		button1.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButton2Icon(int icon) {
		button2.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButton3Icon(int icon) {
		button3.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButton4Icon(int icon) {
		button4.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
		
	public void setButton1Text(int text) {
		button1.setText(text);
	}
	
	public void setButton2Text(int text) {
		button2.setText(text);
	}
	
	public void setButton3Text(int text) {
		button3.setText(text);
	}
	
	public void setButton4Text(int text) {
		button4.setText(text);
	}
	
	/**
	 * unit is a TypedValue complex unit and size is measured in it. For example, COMPLEX_UNIT_SP
	 * with 14 gives 14 scaled pixels.
	 */
	public void setButton1TextSize(int unit, int size) {
		button1.setTextSize(unit, size);
	}
	
	public void setButton2TextSize(int unit, int size) {
		button2.setTextSize(unit, size);
	}
	
	public void setButton3TextSize(int unit, int size) {
		button3.setTextSize(unit, size);
	}
	
	public void setButton4TextSize(int unit, int size) {
		button4.setTextSize(unit, size);
	}
	
	public void setButton2Listener(View.OnClickListener button2Listener) {
		this.button2Listener = button2Listener;
	}

	public void setButton3Listener(View.OnClickListener button3Listener) {
		this.button3Listener = button3Listener;
	}		
	
	public void setButton4Listener(View.OnClickListener button4Listener) {
		this.button4Listener = button4Listener;
	}

	public void onClick(View v) {
		// Dismissing comes first, so the dialog is already closing when any listener runs.
		dismiss();
		
		// A button without a listener, or a view that is none of the four, only dismisses the
		// dialog.
		if (v == button1 && button1Listener != null) {
			button1Listener.onClick(v);
		} else if (v == button2 && button2Listener != null) {
			button2Listener.onClick(v);
		} else if (v == button3 && button3Listener != null) {
			button3Listener.onClick(v);
		} else if (v == button4 && button4Listener != null) {
			button4Listener.onClick(v);
		} 
	}
	
}
