/*
 * Captures a view as a PNG, registers it with MediaStore, and offers it through an ACTION_SEND
 * share with the given subject and text. The steps run in a fixed order: render, insert, then
 * share. Failures in any of them are reported as failure or out of memory through TaskThread.
 */
package com.quamenix.apps.mobile.android.Dynomaster.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

import java.io.File;
import java.util.Date;

public final class ShareViewTask extends TaskThread {
	private Context context;

	private View view;

	private String fileName;

	private String subject;

	private String text;


	public ShareViewTask(Context context, View view, String fileName, String subject, String text) {
		this.context = context;
		this.view = view;
		this.fileName = fileName;
		this.subject = subject;
		this.text = text;
	}


	@Override
	public final void run() {
		try {
			this.notifyProgress(100);

			Context c = this.context;
			View v = this.view;
			String subject = this.subject;
			String text = this.text;
			String imageName = this.fileName;

			// Unlike the time slip share, nothing is reloaded first; the view is drawn in its
			// current state.
			File imageFile = SlipImages.saveViewAsPng(c, v, imageName);

			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
			// Hashing the path gives a stable bucket id per file location.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageFile.getPath().hashCode());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imageName);
			values.put("_data", imageFile.getPath());

			// The insert result is what the receiving app gets in EXTRA_STREAM, together with the
			// read grant added below.
			Uri uri = c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent share = new Intent(Intent.ACTION_SEND);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			share.putExtra(Intent.EXTRA_SUBJECT, subject);
			share.putExtra(Intent.EXTRA_TEXT, text);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setType("image/png");
			c.startActivity(share);

			// Success is reported only after startActivity returns, which is before the receiving
			// app has handled the image.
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
