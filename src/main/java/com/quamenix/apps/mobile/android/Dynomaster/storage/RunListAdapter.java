/*
 * Backs a list view with the runs returned by Run.loadAll, one run_mgt_row per run showing its
 * name. The constructor loads the runs once, and refresh reloads them and tells the list to
 * redraw.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.ArrayList;

public final class RunListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList runs = new ArrayList();

    public RunListAdapter(Context context, SQLiteDatabase db) {
        reload(db);
        inflater = LayoutInflater.from(context);
    }

    private void reload(SQLiteDatabase db) {
        runs.clear();
        runs.addAll(Run.loadAll(db));
    }

    /**
     * Call this after changing runs in the database. Without notifyDataSetChanged the list keeps
     * showing the old rows.
     */
    public final void refresh(SQLiteDatabase db) {
        reload(db);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return runs.size();
    }

    @Override
    public Object getItem(int position) {
        return runs.size() > 0 ? runs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when there are no runs, instead of indexing an empty list.
        return runs.size() > 0 ? ((Run) runs.get(position)).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Run run = (Run) runs.get(position);
        // Reuses a recycled row when the list passes one, and inflates a new row only when
        // convertView is null.
        final View row = convertView == null ? inflater.inflate(R.layout.run_mgt_row, null) : convertView;

        final TextView textName = (TextView) row.findViewById(R.id.run_name);
        textName.setText(run.getName());

        return row;
    }
}
