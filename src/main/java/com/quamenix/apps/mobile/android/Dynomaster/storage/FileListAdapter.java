/*
 * Backs a list view with the files that FileLister.collectFiles returns for one filter type, one
 * name per row. The filter type is kept so refresh can rerun the same collection and then tell the
 * attached view to redraw.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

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

public final class FileListAdapter extends BaseAdapter {

	// Factory for generating layouts.
	private LayoutInflater inflater;

	// List of files populated by a call to FileLister.collectFiles().
	private ArrayList files;
	private Typeface typeface;
	private int filterType;

	public FileListAdapter(Context context, int filterType) {
		this.filterType = filterType;
		files = FileLister.collectFiles(filterType);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Causes the file list to be repopulated by calling FileLister.collectFiles().
	 */
	public final void refresh() {
		files = FileLister.collectFiles(filterType);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return files.size();
	}

	@Override
	public final Object getItem(int index) {
		// Returns null only for an empty list; when files are present, the index must be in range.
		return files.size() > 0 ? files.get(index) : null;
	}

	@Override
	public final long getItemId(int index) {
		// The position doubles as the id, so ids change whenever refresh reorders or resizes the
		// list.
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null)
			view = inflater.inflate(R.layout.kmz_file_list_row, null);

		TextView text = (TextView) view.findViewById(R.id.kmz_file_list_name);
		if (typeface != null)
			text.setTypeface(typeface);
		// Only the bare name is shown, so same-named files from the two searched directories look
		// alike.
		text.setText(((File) files.get(index)).getName());
		return view;
	}
}
