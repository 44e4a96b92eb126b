/*
 * Links a run export task to the run management screen's progress dialog, identified as dialog 8,
 * and cancelling the dialog calls exportTask.cancel(). On finish it closes dialog 8, shows dialog
 * 10, calls onTaskDone and then posts a RunDismissRunnable built from this handler to the UI
 * thread. onSuccess only closes the dialog and calls onTaskDone. Failure shows dialog 11 and out
 * of memory shows dialog 12.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunManagementProgressHandler implements DialogInterface.OnCancelListener,
		TaskListener {
	final RunManagementActivity activity;

	RunManagementProgressHandler(final RunManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.exportTask.cancel();
	}

	@Override
	public final void onFailure() {
		getClass().getSimpleName();
		activity.removeDialog(8);
		activity.showDialogOnUiThread(11);
	}

	@Override
	public final void onProgress(int max) {
		activity.progressDialog.setOnCancelListener(this);
		activity.progressDialog.setMax(max);
	}

	@Override
	public final void onCancel() {
		activity.progressDialog.incrementProgressBy(1);
	}

	@Override
	public final void onOutOfMemory() {
		activity.removeDialog(8);
		activity.showDialogOnUiThread(12);
	}

	@Override
	public final void onSuccess() {
		activity.removeDialog(8);
		activity.onTaskDone();
	}

	@Override
	public final void onFinish() {
		activity.removeDialog(8);
		activity.showDialogOnUiThread(10);
		activity.onTaskDone();
		activity.runOnUiThread(new RunDismissRunnable(this));
	}
}
