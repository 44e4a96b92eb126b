/*
 * Converts the entered distance to meters. If the text cannot be parsed, or the result is zero, it
 * shows dialog 8. Otherwise it stores a new speed zone of type 3 that holds only this distance,
 * with a title in both a small and a large display unit, then refreshes the list and enables
 * delete-all.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.DistanceEntryDialog;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class SaveDistanceListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	private final DistanceEntryDialog input;
	
	SaveDistanceListener(TimeSlipActivity activity, DistanceEntryDialog input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		final String distanceString = this.input.getDistance();
		
		try {
			final float metricDistance;
			final float value = Float.parseFloat(distanceString);
			
			// When isMetric() is true, the value goes through the display-length conversion for
			// the current units mode. Otherwise it is read as a large unit: miles under English
			// units, kilometers in any other mode.
			if(this.input.isMetric()) {
				metricDistance = UnitConversions.fromDisplayLength(value, AppSettings.getInstance(this.activity.context).getUnitsMode());
			} else {
				if (AppSettings.getInstance(this.activity.context).getUnitsMode() == SettingOption.UnitsMode_English) {
					// miles to meters
					metricDistance = value * 1609.344F;
				} else {
					// kilometers to meters
					metricDistance = value * 1000.0F;
				}
			}

			// Only exactly zero is refused here. A string that cannot be parsed, including null,
			// throws and ends in the catch, which shows the same dialog.
			if (metricDistance == 0) {
				this.activity.showDialog(8);
			} else {
				// Example in English units with 0.25 entered as miles: 0.25 times 1609.344 gives
				// 402.336 meters. The large part is 402.336 times 0.0006213712, about 0.25. The
				// small part is 402.336 meters converted to the small display unit.
				final String title = DateFormats.getNumberFormat().format(UnitConversions.toDisplayLength(this.activity.context, metricDistance)) + " " + UnitConversions.smallDistanceUnitLabel(this.activity.context) + "/" + DateFormats.getNumberFormat().format((AppSettings.getInstance(this.activity.context).getUnitsMode() == SettingOption.UnitsMode_English ? metricDistance * 0.0006213712F : metricDistance / 1000.0F)) + " " + UnitConversions.largeDistanceUnitLabel(this.activity.context);				
				// Both speed bounds are zero. The zone keeps only the distance, in meters.
				final SpeedZone desiredZone = new SpeedZone(title, 3, 0, 0, metricDistance, false);
				
				final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
				desiredZone.insert(db);
				this.activity.adapter.refresh(db);
				db.close();
				
				// The list now has at least one zone, so delete-all is enabled.
				this.activity.deleteAllButton.setEnabled(true);
			}
		} catch (Exception e) {
			this.activity.showDialog(8);
		}
	}

}
