/*
 * Shows a label, a list filled from the caller's adapter and one button taken from the cancel id.
 * Picking a row or pressing the button first dismisses the dialog and then calls the listener set
 * for that event, if there is one. The adapter, the choice mode and the button's text, icon and
 * listener may be replaced after construction.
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

public class ListDialog extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private ListView listView;
	private Button button;
	
	private View.OnClickListener buttonListener;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public ListDialog(Context context, int label, int viewLabel, ListAdapter adapter, int choice) {
		super(context);
		
		// This must come before setContentView, which the platform requires for window features.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.list_dialog);
		setTitle(label);
		
		TextView textLabel = (TextView)findViewById(R.id.dialog_list_label);
		textLabel.setText(viewLabel);
		
		listView = (ListView)findViewById(R.id.dialog_list);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(this);
	    // choice goes straight to ListView, so it must be one of that class's choice-mode
	    // constants.
	    listView.setChoiceMode(choice);
		
		button = (Button)findViewById(R.id.dialog_cancel_button);
		button.setOnClickListener(this);
	    
	    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);		
	}

	public void setChoiceMode(int choice) {
		listView.setChoiceMode(choice);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(parent, view, position, id);
		}
				
	}

	public void onClick(View v) {
		dismiss();
		
		// Any other view only dismisses the dialog.
		if (v == button && buttonListener != null) {
			buttonListener.onClick(v);
		} 
		
	}
	
	/**
	 * Places the drawable above the text. The zeros leave the other three slots empty.
	 */
	public void setButtonIcon(int icon) {
		button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}
	
	public void setButtonText(int text) {
		button.setText(text);
	}
	
	public void setButtonListener(View.OnClickListener buttonListener) {
		this.buttonListener = buttonListener;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
}
