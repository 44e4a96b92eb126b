/*
 * Renames the vehicle picked from the context menu to the text in the input dialog, saves the
 * change and reloads the list. Blank input, or having no row to edit, leaves everything unchanged.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

final class RenameVehicleListener implements View.OnClickListener {
	
	private VehicleManagementActivity activity;
	private final TextInputDialog input;
	
	RenameVehicleListener(VehicleManagementActivity activity, TextInputDialog input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(View v) {
		final String vehicle = input.getInputText();
		
		if(vehicle != null && vehicle.trim().length() != 0) {
			try {
				final Vehicle toEdit;
				// The row comes from the context-menu info when that is set. Otherwise the stored
				// position is used. A negative stored position means no row, so toEdit stays null
				// and nothing is renamed.
				if (this.activity.contextMenuInfo != null) {
					toEdit = (Vehicle)this.activity.adapter.getItem(this.activity.contextMenuInfo.position);
				} else {
					if(this.activity.contextMenuPosition >= 0) {
						toEdit = (Vehicle)this.activity.adapter.getItem(this.activity.contextMenuPosition);
					} else {
						toEdit = null;
					}
				}
				
				if(toEdit != null) {
					// The raw input becomes the name, not its trimmed form, so leading or trailing
					// spaces are kept. This differs from adding a vehicle, which trims.
					toEdit.setName(vehicle);
					
					final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
					try {
						toEdit.update(db);
						
						this.activity.adapter.refresh(db);
					} finally {
						db.close();
					}
				}
			} catch (Exception e) {
				this.getClass().getSimpleName();
			}
		}
	}

}
