/*
 * Supplies vehicle rows to an Android list view from an in-memory copy of Vehicle.getAllVehicles,
 * taken in the constructor and replaced by requery. getView fills each row with the name, a
 * checked or empty selection icon and a delete icon. It tags both icons with the row position and
 * sets the adapter itself as their click handler. onClick then passes the click to the delete or
 * select listener according to the icon's id.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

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
import java.util.Iterator;
import java.util.List;

public class VehicleAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Snapshot of the table; it changes only in the constructor and in requery, not when rows are
     * written elsewhere.
     */
    private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
    private LayoutInflater inflater;

    private View.OnClickListener onDeleteListener;
    private View.OnClickListener onSelectListener;

    public VehicleAdapter(Context context, SQLiteDatabase db) {
        List<Vehicle> poList = Vehicle.getAllVehicles(db);
        if (poList.size() > 0) {
            vehicles.addAll(poList);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Deletes the database rows for the cached vehicles but leaves the list itself unchanged, so
     * requery must follow for the view to stop showing them.
     */
    public void deleteAllMarkerSets(SQLiteDatabase db) {
        Iterator<Vehicle> iter = vehicles.iterator();
        while (iter.hasNext()) {
            Vehicle po = iter.next();
            po.delete(db);
        }
    }

    /**
     * Replaces the snapshot with the current table and tells the attached view to redraw.
     */
    public void requery(SQLiteDatabase db) {
        this.vehicles.clear();
        this.vehicles.addAll(Vehicle.getAllVehicles(db));
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vehicles.size();
    }

    @Override
    public Object getItem(int location) {
        if (vehicles.size() > 0)
            return vehicles.get(location);
        return null;
    }

    /**
     * Returns the database _id, not the position, or -1 when the list is empty.
     */
    @Override
    public long getItemId(int location) {
        if (vehicles.size() > 0)
            return vehicles.get(location).getId();
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Vehicle vehicle = (Vehicle) getItem(position);

        // Inflates only when there is no recycled view; a recycled row is refilled below, and the
        // selection icon is set in both branches so a previous row's state cannot remain.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.vehicle_mgt_row, null);

        TextView tView = (TextView) convertView.findViewById(R.id.vehicle_mgt_name);
        tView.setText(vehicle.getVehicle());

        ImageView selectedIView = (ImageView) convertView.findViewById(R.id.vehicle_mgt_selected);
        // The position tag lets a forwarded listener find which vehicle was clicked through
        // getTag.
        selectedIView.setTag(position);
        if (vehicle.isSelected()) {
            selectedIView.setImageState(new int[] { android.R.attr.state_checked }, true);
        } else {
            selectedIView.setImageState(new int[] { android.R.attr.state_empty }, true);
        }
        selectedIView.setOnClickListener(this);

        ImageView imView = (ImageView) convertView.findViewById(R.id.vehicle_mgt_delete);
        imView.setTag(position);
        imView.setOnClickListener(this);

        return convertView;
    }

    /**
     * Passes a click on to a listener only when one is set and the view id matches its icon;
     * otherwise the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (onDeleteListener != null) {
            if (v.getId() == R.id.vehicle_mgt_delete) {
                onDeleteListener.onClick(v);
            }
        }
        if (onSelectListener != null) {
            if (v.getId() == R.id.vehicle_mgt_selected) {
                onSelectListener.onClick(v);
            }
        }
    }

    public View.OnClickListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public View.OnClickListener getOnSelectListener() {
        return onSelectListener;
    }

    public void setOnSelectListener(View.OnClickListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
