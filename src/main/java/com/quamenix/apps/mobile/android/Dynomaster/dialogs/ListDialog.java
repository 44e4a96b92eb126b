/*
 * Presents an adapter-backed list with a title, a label and a cancel button. Tapping a row
 * dismisses the dialog and passes the same parent, view, position and id to the registered item
 * listener, so the caller identifies the choice by position or id. The adapter can be given at
 * construction or supplied later through setAdapter.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public final class ListDialog extends Dialog implements OnClickListener, OnItemClickListener {

	private OnItemClickListener itemClickListener;
	private View.OnClickListener cancelListener;
	private Button cancelButton;
	private ListView listView;

	public ListDialog(Context context, int title, int label, ListAdapter adapter) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.list_dialog);
		
		setTitle(title);
		((TextView) findViewById(R.id.dialog_list_label)).setText(label);
		listView = (ListView) findViewById(R.id.dialog_list);
		// A null adapter is accepted here so that the list can be filled later through setAdapter;
		// until then no rows are shown.
		if (adapter != null ) {
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(this);
		// Single-choice mode lets the list mark a tapped row as checked, although the same tap
		// also dismisses the dialog through onItemClick.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);
		cancelButton.setOnClickListener(this);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	public final void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public final void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		}
		
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// Without a registered item listener, a row tap only closes the dialog.
		if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
		
	}
}
