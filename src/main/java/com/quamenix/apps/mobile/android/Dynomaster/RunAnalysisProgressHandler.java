/*
 * Forwards background task events to the run analysis progress dialog, and forwards a dialog
 * cancel to currentTask.cancel() once onProgress has registered this object. Its behaviour matches
 * the other run analysis handler: success and finish close dialog 2 and call onTaskDone. Failure
 * shows dialog 1 and out of memory shows dialog 11.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisProgressHandler implements DialogInterface.OnCancelListener,
		TaskListener {
	private RunAnalysisActivity activity;

	RunAnalysisProgressHandler(RunAnalysisActivity activity) {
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
