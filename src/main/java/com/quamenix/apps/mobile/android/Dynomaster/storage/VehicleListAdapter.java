/*
 * Backs a list view with the vehicles returned by Vehicle.loadAll, one vehicle_mgt_row per
 * vehicle. Each row shows the vehicle's name and a checked or empty mark for its selected flag.
 * Taps on the mark come to this adapter and are passed on to the listener set by setClickListener.
 * That listener reads the row position from the view's tag.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.ArrayList;
import java.util.List;

public final class VehicleListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList vehicles = new ArrayList();
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public VehicleListAdapter(Context context, SQLiteDatabase db) {
        List allVehicles = Vehicle.loadAll(db);
        // Adding an empty list would change nothing, so this check only skips a no-op.
        if (allVehicles.size() > 0) {
            vehicles.addAll(allVehicles);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws. This is needed after any database change, because the
     * list holds objects loaded at an earlier time rather than live rows.
     */
    public final void refresh(SQLiteDatabase db) {
        vehicles.clear();
        vehicles.addAll(Vehicle.loadAll(db));
        notifyDataSetChanged();
    }

    public final void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public int getCount() {
        return vehicles.size();
    }

    public Object getItem(int position) {
        return vehicles.size() > 0 ? vehicles.get(position) : null;
    }

    public long getItemId(int position) {
        // Returns the database row id, or -1 when the list is empty.
        return vehicles.size() > 0 ? ((Vehicle) vehicles.get(position)).getRowId() : -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Vehicle vehicle = (Vehicle) getItem(position);
        final View row = convertView == null ? inflater.inflate(R.layout.vehicle_mgt_row, null) : convertView;

        final TextView textName = (TextView) row.findViewById(R.id.vehicle_mgt_name);
        textName.setText(vehicle.getName());

        ImageView imageSelected = (ImageView) row.findViewById(R.id.vehicle_mgt_selected);
        // Set on every draw because rows are recycled, so a reused view must carry its new
        // position.
        imageSelected.setTag(Integer.valueOf(position));
        if (vehicle.isSelected()) {
            imageSelected.setImageState(new int[]{ android.R.attr.state_checked }, true);
        } else {
            imageSelected.setImageState(new int[]{ android.R.attr.state_empty }, true);
        }
        imageSelected.setOnClickListener(this);

        return row;
    }

    /**
     * Clicks from other views are dropped, as is any click while no listener is set.
     */
    public final void onClick(View v) {
        if (clickListener != null) {
            if (v.getId() == R.id.vehicle_mgt_selected) {
                // dispatch to parent
                clickListener.onClick(v);
            }
        }
    }
}
