/*
 * Click handler for a time slip row toggle: it flips the display flag of the SpeedZone behind the
 * clicked view, writes it back and reloads the list on the same database connection.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

final class ItemToggleClickListener implements View.OnClickListener {

    private TimeSlipActivity activity;

    ItemToggleClickListener(TimeSlipActivity timeSlipActivity) {
        this.activity = timeSlipActivity;
    }

    @Override
    public final void onClick(View v) {

        SQLiteDatabase db = new DynomasterOpenHelper(activity.context).getWritableDatabase();

        // The view's tag must hold the row's adapter position as an Integer, or this cast fails.
        SpeedZone zone = (SpeedZone) activity.adapter.getItem((Integer) v.getTag());

        if(zone.isDisplay()) {
            zone.setDisplay(false);
        }
        else
        {
            zone.setDisplay(true);
        }
        zone.update(db);
        activity.adapter.refresh(db);
        db.close();

    }

}
