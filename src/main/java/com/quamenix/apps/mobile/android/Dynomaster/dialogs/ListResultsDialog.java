/*
 * Shows time-slip results in a list with cancel and OK buttons, and their text and top icons can
 * be restyled after construction. A row tap or either button press dismisses the dialog first and
 * then forwards to whichever listener is registered for it; a press with no listener just closes
 * the dialog. Listener fields are read only when a click arrives, so the setters may be called at
 * any time before the user acts.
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

public final class ListResultsDialog extends Dialog implements OnClickListener, OnItemClickListener {

	private OnItemClickListener itemClickListener;
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;
	private Button cancelButton;
	private Button okButton;
	private ListView listView;

	public ListResultsDialog(Context context, ListAdapter adapter) {
		super(context);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.list2_dialog);
		
		setTitle(R.string.menu_time_slip);
		((TextView) findViewById(R.id.dialog_list_label)).setText(R.string.logger_time_slip_results);
		listView = (ListView) findViewById(R.id.dialog_list);
		// The adapter is applied as given; setAdapter can replace it later with the same ListView.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// With no choice mode, rows are not marked as checked, and a tap acts immediately through
		// onItemClick.
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		cancelButton = (Button) findViewById(R.id.dialog_cancel_button);
		cancelButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.dialog_ok_button);
		okButton.setOnClickListener(this);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}
	
	public final void setCancelIcon() {
		// A 0 in the left, right and bottom slots means no drawable there, so the cancel icon sits
		// above the label and replaces any other compound drawables.
		cancelButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_cancel, 0, 0);
	}
	
	public final void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}
	
	public final void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	
	public final void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	public final void setCancelText() {
		cancelButton.setText(R.string.dialog_dismiss);
	}
	
	public final void setOkIcon() {
		// Same placement as setCancelIcon: the results icon goes in the top slot and the other
		// sides are cleared.
		okButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.dialog_run_results, 0, 0);
	}
	
	public final void setOkText() {
		okButton.setText(R.string.logger_view_results_dialog);
	}

	@Override
	public final void onClick(View v) {
		// Dismissing before the callback means an OK listener that opens another screen does so
		// with this dialog already closed.
		dismiss();
		if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(v);
		} else if (v == okButton && okListener != null) {
			okListener.onClick(v);
		}
		
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (itemClickListener != null) itemClickListener.onItemClick(parent, view, position, id);
		
	}
}
