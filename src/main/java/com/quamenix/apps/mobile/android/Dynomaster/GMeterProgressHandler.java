/*
 * Connects the G-meter's background task to the activity's progress dialog, and cancelling that
 * dialog calls task.cancel() once onProgress has registered this object. onFinish closes dialog 5,
 * shows dialog 4 and then calls onTaskDone, while onSuccess only closes the dialog and calls
 * onTaskDone. Failure shows dialog 3 and out of memory shows dialog 7, and neither calls
 * onTaskDone.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class GMeterProgressHandler implements DialogInterface.OnCancelListener, TaskListener {
	private GMeterActivity activity;

	GMeterProgressHandler(GMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.task.cancel();
	}

	@Override
	public final void onFailure() {
		getClass().getSimpleName();
		activity.removeDialog(5);
		activity.showDialogOnUiThread(3);
	}

	@Override
	public final void onProgress(int max) {
		activity.progressDialog.setOnCancelListener(this);
		activity.progressDialog.setMax(max);
	}

	@Override
	public final void onSuccess() {
		activity.removeDialog(5);
		activity.onTaskDone();
	}

	@Override
	public final void onFinish() {
		activity.removeDialog(5);
		activity.showDialogOnUiThread(4);
		activity.onTaskDone();
	}

	@Override
	public final void onCancel() {
		activity.progressDialog.incrementProgressBy(1);
	}

	@Override
	public final void onOutOfMemory() {
		activity.removeDialog(5);
		activity.showDialogOnUiThread(7);
	}
}
