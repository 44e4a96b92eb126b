/*
 * Shows every setup loaded shallowly from the database, each row with its name, a selected-state
 * image and a delete image. Both images carry their row position as a tag and report clicks
 * through onClick, which forwards them to the delete or select listener by view id. requery
 * reloads the setups and notifies the view; deleteAllMarkerSets removes the listed setups from the
 * database.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Adapter for the setup selection/deletion list.
 * 
 * @see Setup
 *
 */
public class SetupAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<Setup> setups = new ArrayList<Setup>();
	private LayoutInflater inflater;
	private OnClickListener onDeleteListener;
	private OnClickListener onSelectListener;

	public SetupAdapter(Context context, SQLiteDatabase db) {

		// Fills the new list directly; the constructor skips the notify because no view is
		// attached yet.
		setups.addAll(Setup.getAllSetupsShallow(db));
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Deletes all setups.
	 * 
	 * @param db
	 * 			the datasource.
	 */
	public void deleteAllMarkerSets(SQLiteDatabase db){
		
		Setup setup;
		
		// Deletes each listed setup from the database; the list stays as it was until requery
		// reloads it.
		for (Iterator<Setup> iter = setups.iterator();iter.hasNext();){
		
			setup = iter.next();
			setup.delete(db);
		}
	}
	
	/**
	 * Clears and repopulates the adapter.
	 * 
	 * @param db
	 * 			the datasource.
	 */
	public void requery(SQLiteDatabase db){

		setups.clear();
		setups.addAll(Setup.getAllSetupsShallow(db));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return setups.size();
	}

	@Override
	public Object getItem(int index) {

		return (setups.size() > 0 ? setups.get(index) : null);
	}

	@Override
	public long getItemId(int index) {

		// Uses the setup's database id, or -1 when the list is empty.
		return (setups.size() > 0 ? setups.get(index).getId() : -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Setup setup = (Setup) this.getItem(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.setup_mgt_row, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.setup_mgt_name);
		textView.setText(setup.getName());

		ImageView selectedView = (ImageView) convertView.findViewById(R.id.setup_mgt_selected);
		// The position tag tells the select and delete listeners which setup was tapped.
		selectedView.setTag(Integer.valueOf(position));
		
		// The image state is set both ways because recycled rows would otherwise keep the previous
		// setup's checked state.
		if(setup.isSelected()){
			
			selectedView.setImageState(new int[] {android.R.attr.state_checked}, true);
		}
		else{
			
			selectedView.setImageState(new int[] {android.R.attr.state_empty}, true);
		}
		
		selectedView.setOnClickListener(this);
		
		
		ImageView deleteView = (ImageView) convertView.findViewById(R.id.setup_mgt_delete);
		deleteView.setTag(Integer.valueOf(position));
		deleteView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		
		// A click whose id has no listener set is ignored.
		if(onDeleteListener != null && view.getId() == R.id.setup_mgt_delete){
			
			onDeleteListener.onClick(view);
		}
		else if(onSelectListener != null && view.getId() == R.id.setup_mgt_selected){
			
			onSelectListener.onClick(view);
		}
	}

	public OnClickListener getOnDeleteListener() {
		return onDeleteListener;
	}

	public void setOnDeleteListener(OnClickListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public OnClickListener getOnSelectListener() {
		return onSelectListener;
	}

	public void setOnSelectListener(OnClickListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}
}
