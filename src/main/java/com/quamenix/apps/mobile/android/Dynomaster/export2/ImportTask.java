package com.quamenix.apps.mobile.android.Dynomaster.export2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.util.ArrayList;

/**
 * Task that loads a run from the database and hands it to KmlExporter.createKmzFile.
 */

public final class ImportTask extends TaskThread {
	
	// the Context passed to this task to be run
	private Context context;
	
	// the run to be loaded and saved
	private Run track;
	
	// the ArrayList handed to the saver
	private ArrayList items;
	
	// the name handed to the saver
	private String name;
	
	/**
	 * Creates a new task for the indicated track.
	 * @param context		the App's <code>Context</code>
	 * @param track			the <code>Run</code> to load and save
	 * @param items			the <code>ArrayList</code> handed to the saver
	 * @param name			the name handed to the saver
	 */
	public ImportTask(Context context, Run track, ArrayList items, String name) {
		this.context = context;
		this.track = track;
		this.items = items;
		this.name = name;
	}
	
	/**
	 * Loads the indicated track and saves it.
	 */
	@Override
	public final void run() {
		try {
			// opens a readable database to load the run from
			SQLiteDatabase database = new DynomasterOpenHelper(this.context).getReadableDatabase();
			// The run's contents come from the database, so they must be reloaded before saving.
			try {
				this.track.reload(database);
			} finally {
				database.close();
			}
			// report the size of the run
			notifyProgress(track.size());
			// save the run
			KmlExporter.createKmzFile(context, track, items, name, this);
			// succeeded is read after createKmzFile, which receives this task, and picks success
			// or plain completion.
			if (this.succeeded) {
				notifySuccess();
			} else {
				notifyFinished();
			}
		} catch (Exception e) {
			notifyFailure();
		} catch (OutOfMemoryError e) {
			notifyOutOfMemory();
		}
	}
}
