/*
 * Links the run analysis activity's current task to its progress dialog, using dialog 5 rather
 * than 2. On finish it closes dialog 5, shows dialog 7, calls onTaskDone and then queues a
 * FileRefreshRunnable built from this handler on the UI thread. Failure shows dialog 9 and out of
 * memory shows dialog 11, and neither calls onTaskDone. Success only closes the dialog and calls
 * onTaskDone.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisTaskHandler implements DialogInterface.OnCancelListener, TaskListener {
	final RunAnalysisActivity activity;

	RunAnalysisTaskHandler(final RunAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.currentTask.cancel();
	}

	@Override
	public final void onFailure() {
		getClass().getSimpleName();
		activity.removeDialog(5);
		activity.showDialogOnUiThread(9);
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
		activity.removeDialog(5);
		activity.showDialogOnUiThread(11);
	}

	@Override
	public final void onSuccess() {
		activity.removeDialog(5);
		activity.onTaskDone();
	}

	@Override
	public final void onFinish() {
		activity.removeDialog(5);
		activity.showDialogOnUiThread(7);
		activity.onTaskDone();
		activity.runOnUiThread(new FileRefreshRunnable(this));
	}
}
