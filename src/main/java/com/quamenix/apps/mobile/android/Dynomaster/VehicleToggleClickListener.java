/*
 * Flips the selected flag of the vehicle at the adapter position stored in the clicked view's tag,
 * writes it back and refreshes the list. It opens one writable database per click and closes it at
 * the end.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

final class VehicleToggleClickListener implements android.view.View.OnClickListener {
    
    private VehicleManagementActivity activity;
    
    VehicleToggleClickListener(VehicleManagementActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view) {
        SQLiteDatabase db = new DynomasterOpenHelper(activity.context).getWritableDatabase();
        // The tag must be an Integer position set when the row was bound, or the cast fails before
        // the database is closed.
        Vehicle vehicle = (Vehicle)activity.adapter.getItem((Integer) view.getTag());
        
        if (vehicle.isSelected()) {
            vehicle.setSelected(false);
        }
        else {
            vehicle.setSelected(true);
        }
        // The update is written before the refresh so the reloaded list shows the new selection
        // state.
        vehicle.update(db);
        activity.adapter.refresh(db);
        db.close();
    }
}
