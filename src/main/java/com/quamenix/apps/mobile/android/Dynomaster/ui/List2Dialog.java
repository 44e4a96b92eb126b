/*
 * Shows a label, a list backed by the caller's adapter, and two buttons taken from the cancel and
 * OK ids. A click on a list row or on either button first dismisses the dialog and then forwards
 * to the listener registered for that event. When that listener is null, the click only closes the
 * dialog. The buttons' text, icon and listeners, the adapter and the choice mode can all be
 * changed after construction.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class List2Dialog extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private ListView listView;
	private Button button1;
	private Button button2;
	
	private View.OnClickListener button1Listener;
	private View.OnClickListener button2Listener;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public List2Dialog(Context context, int label, int viewLabel, ListAdapter adapter, int choice) {
		super(context);
		
		// This must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.list2_dialog);
		setTitle(label);
		
		TextView textLabel = (TextView)findViewById(R.id.dialog_list_label);
		textLabel.setText(viewLabel);
		
		listView = (ListView)findViewById(R.id.dialog_list);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    listView.setChoiceMode(choice);
		
		// button1 is the view with the cancel id and button2 the one with the OK id, and every
		// button1 and button2 setter follows that mapping.
		button1 = (Button)findViewById(R.id.dialog_cancel_button);
		button1.setOnClickListener(this);
		
		button2 = (Button)findViewById(R.id.dialog_ok_button);
		button2.setOnClickListener(this);
	    
	    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);		
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(parent, view, position, id);
		}
		
	}

	public void setChoiceMode(int choice) {
		listView.setChoiceMode(choice);
	}
	
	public void onClick(View v) {
		dismiss();
		
		// The buttons are matched by identity. A view that is neither button, or a button with no
		// listener, only dismisses the dialog.
		if (v == button1 && button1Listener != null) {
			button1Listener.onClick(v);
		} else if (v == button2 && button2Listener != null) {
			button2Listener.onClick(v);
		}
		
	}
	
	public void setButton1Icon(int icon) {
		// Places the drawable above the text. The zeros leave the left, right and bottom slots
		// empty.
		button1.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButton1Text(int text) {
		button1.setText(text);
	}
	
	public void setButton2Icon(int icon) {
		button2.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButton2Text(int text) {
		button2.setText(text);
	}
	
	public void setButton1Listener(View.OnClickListener button1Listener) {
		this.button1Listener = button1Listener;
	}

	public void setButton2Listener(View.OnClickListener button2Listener) {
		this.button2Listener = button2Listener;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
}
