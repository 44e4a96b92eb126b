/*
 * Shows a List as rows holding a single text label. The adapter reports the list's size and items
 * and uses each row's position as its id. For each row it inflates basic_list_row only when the
 * list view offers no recycled view to reuse. Every item is cast to CharSequence, so the list must
 * hold only such values, Strings for instance.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.List;

/**
 * A simple list label adapter that displays the information on the screen
 */
public final class ListLabelAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;

	public ListLabelAdapter(Context context, List items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// reuse the recycled row when there is one
		View row;
		if (convertView == null) {
			row = inflater.inflate(R.layout.basic_list_row, null);
		} else {
			row = convertView;
		}
		((TextView) row.findViewById(R.id.list_item_label)).setText((CharSequence) items.get(position));
		return row;
	}

}
