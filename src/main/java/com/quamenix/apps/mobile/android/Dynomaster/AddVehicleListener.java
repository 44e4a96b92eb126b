/*
 * Adds a vehicle from the text dialog when clicked. Null or blank input is ignored. Otherwise the
 * trimmed name becomes a new selected vehicle, which is written to the database, and the list is
 * reloaded through the same open connection before it is closed.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

final class AddVehicleListener implements View.OnClickListener {
	
	private VehicleManagementActivity activity;
	private final TextInputDialog input;
	
	AddVehicleListener(VehicleManagementActivity activity, TextInputDialog input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		final String vehicle = this.input.getInputText();
		
		// Because of trim(), input such as "   " counts as empty, so names made only of whitespace
		// never reach the database.
		if(vehicle != null && vehicle.trim().length() != 0) {
			final Vehicle newVehicle = new Vehicle(vehicle.trim());
			// The vehicle is marked selected before insert(), so the stored row already carries
			// that flag.
			newVehicle.setSelected(true);
			
			final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
			newVehicle.insert(db);
			this.activity.adapter.refresh(db);
			db.close();
			
			// The list now holds at least one vehicle, so the delete-all button can act again.
			this.activity.deleteAllButton.setEnabled(true);
		}
	}

}
