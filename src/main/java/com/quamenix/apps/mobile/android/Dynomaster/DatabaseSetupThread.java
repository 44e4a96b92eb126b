/*
 * Runs on its own thread. It writes the default dyno setups into a writable database and closes
 * it. It then posts a ReadableDatabaseRunnable to the UI thread, removes dialog id 2 and reloads
 * the activity's setup list.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

/**
 * Adds the default set of dyno setups.
 */
final class DatabaseSetupThread extends Thread {
	final SetupManagementActivity activity;
	
	DatabaseSetupThread(SetupManagementActivity a) {
		this.activity = a;
	}

	/**
	 * Populate the default setups, then reload the setup list.
	 */
	@Override
	public void run() {
		SQLiteOpenHelper helper = new DynomasterOpenHelper(activity.context);
		// Writable access is needed because populateDefaults inserts rows.
		SQLiteDatabase db = helper.getWritableDatabase();
		Setup.populateDefaults(db);
		// The connection is closed before any of the follow-up steps run.
		db.close();
		activity.runOnUiThread(new ReadableDatabaseRunnable(this));
		activity.removeDialog(2);
		activity.reloadSetups();
	}
}
