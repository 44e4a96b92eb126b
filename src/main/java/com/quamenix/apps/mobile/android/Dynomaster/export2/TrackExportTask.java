/*
 * Background task that reloads a run from the app database, reports the run's size as progress,
 * then passes the run, points and message text to KmlExporter.shareRunKmz along with itself.
 * Completion is reported as success or finish from the inherited succeeded flag, read after that
 * call returns.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.util.ArrayList;

public final class TrackExportTask extends TaskThread {

	private Context context;
	private Run track;
	private ArrayList points;
	private String body;
	private String subject;
	private String name;
	
	public TrackExportTask(Context context, Run run, ArrayList points, String name, String subject, String body) {

		this.context = context;
		this.track = run;
		this.points = points;
		
		this.name = name;
		this.subject = subject;
		this.body = body;
	}
	
	@Override
	public final void run() {

		try {

			DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				track.reload(db);
			} finally {
				// Closing in finally releases the database even when reload throws; the outer
				// catch then reports failure.
				db.close();
			}
			
			super.notifyProgress(track.size());
			KmlExporter.shareRunKmz(context, track, points, name, subject, body, this);
			
			if (super.succeeded) {
				super.notifySuccess();
			} else {
				super.notifyFinished();
			}
			
		} catch (final Exception e) {
			notifyFailure();
		} catch (final OutOfMemoryError e) {
			// OutOfMemoryError is not an Exception, so it needs its own catch.
			notifyOutOfMemory();
		}
	}

}
