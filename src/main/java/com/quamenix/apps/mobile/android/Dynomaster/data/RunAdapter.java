/*
 * Shows every run loaded shallowly from the database as a row with its name and a delete image.
 * The delete image carries its row position as a tag and sends its clicks through onClick to one
 * outside listener. requery reloads the list and notifies the view; deleteAllRuns removes the
 * listed runs from the database.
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
 * Adapter for the run management (delete) list.
 * 
 * @see Run
 *
 */
public class RunAdapter extends BaseAdapter implements OnClickListener {

	private ArrayList<Run> runs = new ArrayList<Run>();
	private LayoutInflater inflater;
	private OnClickListener onClickListener;

	public RunAdapter(Context context, SQLiteDatabase db) {

		// Filled without a notify because no view is attached yet; requery adds the notify.
		retrieveRuns(db);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Clears and repopulates the adapter.
	 * 
	 * @param db
	 * 			the datasource.
	 */
	public void requery(SQLiteDatabase db) {
		
		retrieveRuns(db);
		notifyDataSetChanged();
	}

	private void retrieveRuns(SQLiteDatabase db) {

		runs.clear();
		runs.addAll(Run.getAllRunsShallow(db));
	}

	/**
	 * Deletes all runs.
	 * @param db
	 * 			the current database.
	 */
	public void deleteAllRuns(SQLiteDatabase db){
		
		Run run;
		
		// Deletes each listed run from the database but leaves the list itself unchanged, so
		// requery is needed to clear the rows.
		for (Iterator<Run> iter = runs.iterator();iter.hasNext();){
		
			run = iter.next();
			run.delete(db);
		}
	}
	
	@Override
	public int getCount() {

		return runs.size();
	}

	@Override
	public Object getItem(int index) {

		return (runs.size() > 0 ? runs.get(index) : null);
	}

	@Override
	public long getItemId(int index) {

		return (runs.size() > 0 ? runs.get(index).getId() : -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Run run = runs.get(position);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.run_mgt_row, null);
		}

		TextView runView = (TextView) convertView.findViewById(R.id.run_name);
		runView.setText(run.getName());

		ImageView deleteView = (ImageView) convertView.findViewById(R.id.run_delete);
		// The tag gives the listener the row position, from which getItem or getItemId finds the
		// run.
		deleteView.setTag(Integer.valueOf(position));
		deleteView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		
		// The delete image is the only view given this listener, so no id check is made before
		// forwarding.
		if(onClickListener != null){
			
			onClickListener.onClick(v);
		}
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
