/*
 * Connects a background export task to the setup editor's progress dialog. The task reports
 * through the TaskListener callbacks, and because onProgress registers this object as the dialog's
 * cancel listener, cancelling the dialog calls exportTask.cancel(). Success and finish both close
 * dialog 2 and call onTaskDone. Failure and out of memory close it and show dialog 1 or 9 instead,
 * without calling onTaskDone.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class EditSetupProgressHandler implements DialogInterface.OnCancelListener,
		TaskListener {
	private EditSetupActivity activity;

	EditSetupProgressHandler(EditSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.exportTask.cancel();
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
		activity.showDialogOnUiThread(9);
	}
}
