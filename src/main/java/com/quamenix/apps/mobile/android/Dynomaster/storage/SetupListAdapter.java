/*
 * Backs a list view with the setups returned by Setup.loadAll, one setup_mgt_row per setup. Each
 * row shows the setup's name, an optional type icon and a checked or empty selection mark. Taps on
 * the selection mark come back to this adapter. They are then forwarded to the listener set by
 * setClickListener, with the row position stored in the view's tag.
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

public final class SetupListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private ArrayList items = new ArrayList();
    private View.OnClickListener clickListener;
    /**
     * Off by default. showIcons turns it on without notifying the list, so the change appears only
     * when rows are next drawn.
     */
    private boolean iconsVisible = false;

    public SetupListAdapter(Context context, SQLiteDatabase db) {
        items.addAll(Setup.loadAll(db));
        inflater = LayoutInflater.from(context);
    }

    public void showIcons() {
        iconsVisible = true;
    }

    public final void reload(SQLiteDatabase db) {
        items.clear();
        items.addAll(Setup.loadAll(db));
        notifyDataSetChanged();
    }

    public final void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.size() > 0 ? items.get(position) : null;
    }

    /**
     * Returns -1 when there are no setups.
     */
    public long getItemId(int position) {
        return items.size() > 0 ? ((Setup) items.get(position)).getId() : -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Setup setup = (Setup) getItem(position);
        final View row = convertView == null ? inflater.inflate(R.layout.setup_mgt_row, null) : convertView;

        final TextView textName = (TextView) row.findViewById(R.id.setup_mgt_name);
        textName.setText(setup.getName());

        ImageView imageIcon = (ImageView) row.findViewById(R.id.setup_mgt_icon);
        if (iconsVisible) {
            // Type 1 gets the motorcycle drawable. Every other type value, including 0, falls
            // through to the car drawable.
            switch (setup.getType()) {
                case 1:
                    imageIcon.setImageResource(R.drawable.setup_type_motorcycle);
                    break;
                default:
                    imageIcon.setImageResource(R.drawable.setup_type_car);
            }
            imageIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so names stay aligned whether or not icons are
            // shown.
            imageIcon.setVisibility(View.INVISIBLE);
        }

        ImageView imageSelected = (ImageView) row.findViewById(R.id.setup_mgt_selected);
        // The position tag lets the forwarded click tell which setup was tapped.
        imageSelected.setTag(Integer.valueOf(position));
        if (setup.isSelected()) {
            imageSelected.setImageState(new int[]{ android.R.attr.state_checked }, true);
        } else {
            imageSelected.setImageState(new int[]{ android.R.attr.state_empty }, true);
        }
        imageSelected.setOnClickListener(this);

        return row;
    }

    /**
     * Clicks are dropped while no listener is set, and only clicks on the setup_mgt_selected view
     * are forwarded.
     */
    public final void onClick(View v) {
        if (clickListener != null) {
            if (v.getId() == R.id.setup_mgt_selected) {
                // dispatch to parent
                clickListener.onClick(v);
            }
        }
    }
}
