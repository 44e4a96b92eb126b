/*
 * Reloads a run from the database and renders its time slip to a PNG file without sharing it.
 * run() closes the database before rendering. It then reports one outcome through the inherited
 * TaskThread notifiers: success or finished depending on the succeeded flag, failure on any
 * Exception, or out of memory.
 */
package com.quamenix.apps.mobile.android.Dynomaster.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.util.ArrayList;

public final class SaveRunSlipTask extends TaskThread {
	private Context context;
	
	private Run run;
	
	private ArrayList laps;

	private String fileName;


	public SaveRunSlipTask(Context context, Run run, ArrayList laps, String fileName) {
		this.context = context;
		this.run = run;
		this.laps = laps;
		this.fileName = fileName;
	}


	@Override
	public final void run() {
		try {
			DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(this.context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				this.run.reload(db);
			} finally {
				// Closing in finally releases the database even when reload throws. That exception
				// then reaches the outer catch and is reported as failure.
				db.close();
			}

			// Progress is reported as complete before the slip file is written.
			this.notifyProgress(100);

			SlipImages.renderTimeSlip(this.context, this.run, this.laps, this.fileName);

			if(this.succeeded) {
				this.notifySuccess();
			} else {
				this.notifyFinished();
			}
		} catch(Exception ex) {
			this.notifyFailure();
		} catch(OutOfMemoryError ex) {
			this.notifyOutOfMemory();
		}
	}
}
