/*
 * Background thread that imports a track from a zip archive at a content URI and, when a run is
 * stored, opens the run analysis screen for it. setUri must be called before the thread starts,
 * because run opens its stream from that URI. The thread is also passed to the importer as its
 * TaskControl, so importer progress reaches the activity's progress dialog through cancel and
 * updateProgress. Every exception or out-of-memory error ends with dialog 2 being shown.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.export2.KmlImporter;
import com.quamenix.apps.mobile.android.Dynomaster.io.WhitespaceStrippingStream;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ImportThread extends Thread implements TaskControl {
	private ImportActivity activity;
	private Uri uri = null;

	public ImportThread(ImportActivity activity) {
		this.activity = activity;
	}

	private int progress = 0;

	@Override
	public final void cancel() {
		// Sets the dialog to the current counter and then increments it, so successive calls show
		// 0, 1, 2 and so on; run resets the counter to 0.
		activity.progressDialog.setProgress(progress++);
	}

	@Override
	public final void updateProgress(int max) {
		activity.progressDialog.setMax(max);
	}

	public final void setUri(final Uri u) {
		this.uri = u;
	}

	@Override
	public final boolean isSucceeded() {
		return activity.cancelled;
	}

	@Override
	public final void run() {
		progress = 0;
		try {
			// The stream is stored on the activity's inputStream field, so the activity holds the
			// same open stream while the import runs.
			activity.inputStream = new ZipInputStream(
					activity.context.getContentResolver().openInputStream(
							uri));
			final ZipInputStream zipShapeInputStream = (ZipInputStream) activity.inputStream;
			// Only the first entry is read. An archive with no entries throws IOException, which
			// the catch below turns into dialog 2.
			final ZipEntry zipEntry = zipShapeInputStream.getNextEntry();
			if (zipEntry != null) {
				activity.removeDialog(3);
				activity.showDialogOnUiThread(1);
				// Blocks until the importer returns. A negative run id is treated as a failed
				// import further down.
				long runId = KmlImporter.importTrack(
						activity.context,
						new WhitespaceStrippingStream(
								zipShapeInputStream),
						activity.database, this);
				activity.removeDialog(1);
				// A cancelled import closes the screen without any message, even if a run id came
				// back.
				if (activity.cancelled) {
					activity.finish();
				} else if (runId >= 0L) {
					activity.showToast(R.string.import_toast_message_to_run);
					final Intent intent = new Intent(
							("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS"));
					intent.putExtra(
							"com.quamenix.apps.mobile.android.Dynomaster.run_id",
							runId);
					activity.startActivity(intent);
					activity.finish();
				} else {
					activity.showDialogOnUiThread(2);
				}
			} else {
				throw new IOException();
			}
		} catch (Exception e) {
			getClass().getSimpleName();
			activity.showDialogOnUiThread(2);
		} catch (OutOfMemoryError e) {
			getClass().getSimpleName();
			activity.showDialogOnUiThread(2);
		}
	}
}
