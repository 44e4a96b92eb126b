/*
 * Reloads a run, renders its time slip to a PNG, and registers the file with MediaStore. It then
 * starts an ACTION_SEND chooser carrying the new content Uri plus the stored subject and text. The
 * database is closed before rendering, and the share intent is started only after the insert
 * returns. Any Exception or OutOfMemoryError along the way skips the remaining steps and is
 * reported through the matching TaskThread notifier.
 */
package com.quamenix.apps.mobile.android.Dynomaster.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public final class ShareTimeSlipTask extends TaskThread {
	private Context context;

	private Run run;
	
	private ArrayList laps;
	
	private String fileName;
	
	private String subject;
	
	private String text;


	public ShareTimeSlipTask(Context context, Run run, ArrayList laps, String fileName, String subject, String text) {
		this.context = context;
		this.run = run;
		this.laps = laps;
		this.fileName = fileName;
		this.subject = subject;
		this.text = text;
	}


	@Override
	public final void run() {
		try {
			DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(this.context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			try {
				this.run.reload(db);
			} finally {
				db.close();
			}

			this.notifyProgress(100);

			Context c = this.context;
			Run run = this.run;
			ArrayList laps = this.laps;
			String subject = this.subject;
			String text = this.text;
			String imageName = this.fileName;

			File imageFile = SlipImages.renderTimeSlip(c, run, laps, imageName);

			// Capacity 7 matches the seven columns put below.
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
			// The bucket id is the hash of the file path, so saving again to the same path yields
			// the same id.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageFile.getPath().hashCode());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
			// The raw "_data" column points the MediaStore entry at the file just written to app
			// storage.
			values.put("_data", imageFile.getPath());

			// The shared stream is this content Uri, not the file path.
			Uri uri = c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent share = new Intent(Intent.ACTION_SEND);
			// Grants the receiving app read access to the content Uri placed in EXTRA_STREAM.
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
			share.putExtra(Intent.EXTRA_TEXT, text);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setType("image/png");
			c.startActivity(share);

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
