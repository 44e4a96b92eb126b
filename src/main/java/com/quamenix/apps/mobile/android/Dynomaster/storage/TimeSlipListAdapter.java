/*
 * Backs a list of speed zones from SpeedZone.loadAll. Each row shows the zone's name, a speed from
 * run.valueAt converted to display units, and the time from run.timeToTarget in seconds. The run
 * is loaded with its samples once in the constructor and then queried for every row, while refresh
 * reloads only the zones. An optional display checkbox per row forwards taps to the listener set
 * by setClickListener. disableItems makes every row non-selectable.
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
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;

import java.util.ArrayList;

public final class TimeSlipListAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList slips = new ArrayList();
    private boolean showChecks = true;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;
    private Run run;
    private boolean enabled = true;

    public TimeSlipListAdapter(Context context, long runId, SQLiteDatabase db) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        refresh(db);
        // Zones are loaded before the run. getView reads run for every row, so rows are only drawn
        // correctly once this line has run.
        this.run = Run.loadWithSamples(runId, db);
    }

    public void hideChecks() {
        showChecks = false;
    }

    public final void refresh(SQLiteDatabase db) {
        slips.clear();
        slips.addAll(SpeedZone.loadAll(db));
        notifyDataSetChanged();
    }

    public final void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public boolean areAllItemsEnabled() {
        return enabled;
    }

    /**
     * Returns the adapter's own list, so changes made through it are what getView shows after
     * notifyDataSetChanged.
     */
    public final ArrayList getSlips() {
        return slips;
    }

    public void disableItems() {
         enabled = false;
    }

    public int getCount() {
        return slips.size();
    }

    public Object getItem(int position) {
        return slips.size() > 0 ? slips.get(position) : null;
    }

    public long getItemId(int position) {
        return slips.size() > 0 ? ((SpeedZone) slips.get(position)).getId() : -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final SpeedZone slip = (SpeedZone) getItem(position);
        final View row = convertView == null ? inflater.inflate(R.layout.time_slip_row, null) : convertView;
        final TextView textName = (TextView) row.findViewById(R.id.et_name);
        StringBuffer name = new StringBuffer(slip.getName());
        // Zones of type 0, 1 or -1 get an asterisk after the name.
        if (slip.getType() == 0 || slip.getType() == 1 || slip.getType() == -1) {
            name.append("*");
        }
        textName.setText(name.toString());
        final TextView textResultSpeed = (TextView) row.findViewById(R.id.et_result_speed);
        StringBuffer result = new StringBuffer();
        // A negative value means the zone has no result and is shown as "-". Otherwise the value
        // is converted to display units and followed by the unit label.
        if (run.valueAt(slip) < 0) {
            result.append("-");
        } else {
            result.append(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, run.valueAt(slip))));
            result.append(" ");
            result.append(UnitConversions.speedUnitLabel(context));
        }
        textResultSpeed.setText(result.toString());
        final TextView textResultTime = (TextView) row.findViewById(R.id.et_result_time);
        result = new StringBuffer();
        if (run.timeToTarget(slip) < 0) {
            result.append("-");
        } else {
            // timeToTarget is in milliseconds, so 4250 becomes 4.25 before formatting.
            result.append(DateFormats.numberFormat().format((float) run.timeToTarget(slip) / 1000));
            result.append(" ");
            result.append(UnitConversions.secondsUnitLabel(context));
        }
        textResultTime.setText(result.toString());
        final ImageView displayOn = (ImageView) row.findViewById(R.id.et_display);
        if (showChecks) {
            displayOn.setTag(Integer.valueOf(position));
            if (slip.isDisplay()) {
                displayOn.setImageState(new int[]{ android.R.attr.state_checked }, true);
            } else {
                displayOn.setImageState(new int[]{ android.R.attr.state_empty }, true);
            }
            displayOn.setOnClickListener(this);
        } else {
            // With checks hidden, the box is removed from the layout and no click listener is
            // attached.
            displayOn.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * Returns the same flag for every position, matching areAllItemsEnabled.
     */
    public boolean isEnabled(int position) {
        return enabled;
    }

    public final void onClick(View v) {
        if (clickListener != null) {
            if (v.getId() == R.id.et_display) {
                // dispatch to parent
                clickListener.onClick(v);
            }
        }
    }
}
