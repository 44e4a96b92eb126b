/*
 * Saves a view as a PNG and reports the outcome through the TaskThread notifiers. It behaves like
 * the time slip save task, but with no database step.
 */
package com.quamenix.apps.mobile.android.Dynomaster.share;

import android.content.Context;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

public final class SaveViewTask extends TaskThread {
	private Context context;
	
	private View view;

	private String fileName;

	
	public SaveViewTask(Context context, View view, String fileName) {
		this.context = context;
		this.view = view;
		this.fileName = fileName;
	}

	
	@Override
	public final void run() {
		try {
			this.notifyProgress(100);

			// The returned File is ignored here; only the written file matters.
			SlipImages.saveViewAsPng(this.context, this.view, this.fileName);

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
