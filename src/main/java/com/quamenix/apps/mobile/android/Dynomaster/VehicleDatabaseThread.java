/*
 * Deletes every stored vehicle on its own thread. It then hands a VehicleLoadRunnable to the
 * activity's UI thread, removes dialog 2 and notifies the activity through onVehiclesDeleted.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

/**
 * Background task used to delete all existing vehicles from the database.
 */
final class VehicleDatabaseThread extends Thread {
	
	final VehicleManagementActivity activity;

	VehicleDatabaseThread(VehicleManagementActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		final DynomasterOpenHelper helper = new DynomasterOpenHelper(activity.context);
		final SQLiteDatabase db = helper.getWritableDatabase();
		
		Vehicle.deleteAll(db);
		
		// The database is closed before the reload runnable is posted. If deleteAll throws, the
		// close and every later step are skipped.
		db.close();
		
		activity.runOnUiThread(new VehicleLoadRunnable(this));
		
		activity.removeDialog(2);
		
		activity.onVehiclesDeleted();
		
	}
}
