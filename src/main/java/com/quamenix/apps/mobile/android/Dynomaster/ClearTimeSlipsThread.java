/*
 * Background thread started by the time-slip start button. It deletes unsupported speed zones on
 * its own connection and closes it. It then posts a database-read runnable to the UI thread,
 * removes dialog 2 (the one the button showed before starting this thread), and asks the activity
 * to reload the slips.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

final class ClearTimeSlipsThread extends Thread {
	
	final TimeSlipActivity activity;
	
	ClearTimeSlipsThread(TimeSlipActivity activity) {
		this.activity = activity;
	}
	
	public final void run() {
		final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
		SpeedZone.deleteUnsupported(db);
		db.close();
		
		this.activity.runOnUiThread(new DatabaseReadRunnable(this));
		this.activity.removeDialog(2);
		this.activity.reloadSlips();		
	}
}
