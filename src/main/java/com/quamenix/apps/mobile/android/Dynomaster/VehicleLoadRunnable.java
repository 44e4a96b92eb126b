/*
 * Reloads the vehicle list for the activity it reaches through the owning database thread. It uses
 * a readable connection that is closed right after the refresh, then disables the delete-all
 * button.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class VehicleLoadRunnable implements Runnable {

	private VehicleDatabaseThread owner;

	VehicleLoadRunnable(VehicleDatabaseThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		SQLiteDatabase db = new DynomasterOpenHelper(
				this.owner.activity.context).getReadableDatabase();
		// The adapter reads through db, so the refresh must finish before close().
		this.owner.activity.adapter.refresh(db);
		db.close();

		this.owner.activity.deleteAllButton.setEnabled(false);
	}
}
