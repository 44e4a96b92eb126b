/*
 * Links the run analysis activity's current background task to its progress dialog. onProgress
 * sets the maximum and registers this object, so cancelling the dialog calls currentTask.cancel().
 * Success and finish both close dialog 2 and call onTaskDone. Failure shows dialog 1 and out of
 * memory shows dialog 11, and neither calls onTaskDone.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisDialogHandler implements DialogInterface.OnCancelListener, TaskListener {
	private RunAnalysisActivity activity;

	RunAnalysisDialogHandler(RunAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.currentTask.cancel();
	}

	@Override
	public final void onFailure() {
		getClass().getSimpleName();
		activity.removeDialog(2);
		activity.showDialogOnUiThread(1);
	}

	@Override
	public final void onProgress(int max) {
		activity.progressDialog.setOnCancelListener(this);
		activity.progressDialog.setMax(max);
	}

	@Override
	public final void onSuccess() {
		activity.removeDialog(2);
		activity.onTaskDone();
	}

	@Override
	public final void onFinish() {
		activity.removeDialog(2);
		activity.onTaskDone();
	}

	@Override
	public final void onCancel() {
		activity.progressDialog.incrementProgressBy(1);
	}
	
	@Override
	public final void onOutOfMemory() {
		activity.removeDialog(2);
		activity.showDialogOnUiThread(11);
	}
}
