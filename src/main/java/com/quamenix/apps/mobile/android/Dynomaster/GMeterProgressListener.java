/*
 * Connects the activity's background task to its progress dialog. onProgress sets the bar maximum
 * and makes cancelling the dialog cancel the task. Each call to the no-argument onCancel moves the
 * bar forward by one. Every ending callback removes dialog 6, then either shows error 2 or 7 or
 * finishes the run.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class GMeterProgressListener implements DialogInterface.OnCancelListener,
		TaskListener {

	private GMeterActivity activity;

	GMeterProgressListener(GMeterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		this.getClass().getSimpleName();
		this.activity.removeDialog(6);
		this.activity.showGMeterError(2);
	}

	@Override
	public final void onProgress(int numItems) {
		// The dialog is linked to the task only once the task reports its item count, and that
		// count becomes the bar maximum, so each step below fills one item.
		this.activity.progressDialog.setOnCancelListener(this);
		this.activity.progressDialog.setMax(numItems);
	}

	@Override
	public final void onCancel() {
		this.activity.progressDialog.incrementProgressBy(1);
	}

	@Override
	public final void onOutOfMemory() {
		this.activity.removeDialog(6);
		this.activity.showGMeterError(7);
	}

	@Override
	public final void onSuccess() {
		this.activity.removeDialog(6);
		this.activity.finishRun();
	}

	@Override
	public final void onFinish() {
		this.activity.removeDialog(6);
		this.activity.finishRun();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling the dialog is passed on to the task stored on the activity.
		this.activity.task.cancel();
	}
}
