/*
 * Lists the import files that ImportFileSearch finds for one filter mode, showing each file's name
 * in a row with an optional typeface. The mode is kept so refresh can search again with the same
 * filter and then notify the list.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for the import list.
 *
 */
public class ImportFileAdapter extends BaseAdapter {

	private ArrayList<File> files;
	private LayoutInflater inflater;
	private Typeface typeface;
	private int mode;
	
	public ImportFileAdapter(Context context, int mode) {
	
		this.mode = mode;
		files = ImportFileSearch.listFiles(mode);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Refreshes the file list.
	 */
	public void refresh(){
		
		// Replaces the list with a new search result rather than editing it in place.
		files = ImportFileSearch.listFiles(mode);
		notifyDataSetChanged();
	}

	/**
	 * Sets the typeface for the contents.
	 * 
	 * @param typeface
	 * 			the typeface.
	 */
	public void setTypeface(Typeface typeface){
		
		this.typeface = typeface;
	}
	
	@Override
	public int getCount() {
		
		return files.size();
	}

	@Override
	public Object getItem(int index) {

		return (files.size() > 0 ? files.get(index) : null);
	}

	@Override
	public long getItemId(int index) {

		// Files have no stored id, so the position itself serves as the item id.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.kmz_file_list_row, null);
		}

		TextView runView = (TextView) convertView.findViewById(R.id.kmz_file_list_name);
		
		// Set the current typeface.
		if(typeface !=null){
			
			runView.setTypeface(typeface);
		}
		
		runView.setText(files.get(position).getName());
		return convertView;
	}
}
