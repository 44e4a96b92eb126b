/*
 * Reloads the list adapter from a fresh readable database connection, closes that connection, then
 * disables the delete-all button. It reaches the activity through the ClearTimeSlipsThread passed
 * to the constructor.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class DatabaseReadRunnable implements Runnable {
	private ClearTimeSlipsThread state;
	
	DatabaseReadRunnable(ClearTimeSlipsThread s) {
		this.state = s;
	}
	
	@Override
	public void run() {
		SQLiteOpenHelper helper = new DynomasterOpenHelper(state.activity.context);
		SQLiteDatabase db = helper.getReadableDatabase();
		state.activity.adapter.refresh(db);
		db.close();
		state.activity.deleteAllButton.setEnabled(false);
	}
}
