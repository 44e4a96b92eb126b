/*
 * Reads a start speed and an end speed, converts both from display units using the current units
 * mode, and stores a speed zone of type 2 for that range if the end is above the start. Otherwise,
 * or if either value fails to parse, it shows dialog 7.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.SpeedEntryDialog;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class SaveTimeSlipRangeListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	private final SpeedEntryDialog values;
	
	SaveTimeSlipRangeListener(TimeSlipActivity activity, SpeedEntryDialog values) {
		this.activity = activity;
		this.values = values;
	}

	@Override
	public final void onClick(View v) {
		final String fromString = values.getStartSpeed();
		final String toString = values.getEndSpeed();
		
		try {
			// Both values are converted with the same units mode, so the comparison below is made
			// in one stored unit.
			final float start = UnitConversions.fromDisplaySpeed(Float.parseFloat(fromString), AppSettings.getInstance(this.activity.context).getUnitsMode());
			final float end = UnitConversions.fromDisplaySpeed(Float.parseFloat(toString), AppSettings.getInstance(this.activity.context).getUnitsMode());
			
			// The test is strict, so equal speeds such as 60 to 60 are refused, and so is a
			// reversed range such as 60 to 30.
			if (end > start) {
				// The title converts the stored values back to display units, for example "0 - 60"
				// followed by the speed unit label.
				final String title = DateFormats.getNumberFormat().format(UnitConversions.toDisplaySpeed(this.activity.context, start)) + " - " + DateFormats.getNumberFormat().format(UnitConversions.toDisplaySpeed(this.activity.context, end)) + " " + UnitConversions.speedUnitLabel(this.activity.context);				
				// The distance is zero because this zone is defined only by its speed bounds.
				final SpeedZone desiredZone = new SpeedZone(title, 2, start, end, 0, false);
				
				final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
				desiredZone.insert(db);
				this.activity.adapter.refresh(db);
				db.close();
				
				// The list now has at least one zone, so delete-all is enabled.
				this.activity.deleteAllButton.setEnabled(true);
			} else {
				this.activity.showDialog(7);
			}
		} catch (Exception e) {
			// Parse errors, including null input, end here and show the same dialog as a range
			// that is not increasing.
			this.activity.showDialog(7);
		}
	}

}
