/*
 * Connects the activity's transfer task to its progress dialog. onProgress sets the bar maximum
 * and makes cancelling the dialog cancel the transfer. Each call to the no-argument onCancel moves
 * the bar forward by one. Every ending callback removes dialog 9. Failure and out-of-memory set
 * status 12 or 13. Success reloads the setups. Finish sets status 11, reloads, and posts a holder
 * refresh to the UI thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class SetupProgressListener2 implements DialogInterface.OnCancelListener,
		TaskListener {

	final SetupManagementActivity activity;

	SetupProgressListener2(SetupManagementActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure() {
		this.getClass().getSimpleName();
		this.activity.removeDialog(9);
		this.activity.setStatus(12);
	}

	@Override
	public final void onProgress(int numItems) {
		// The dialog is linked to the transfer only once the task reports its item count, and that
		// count becomes the bar maximum.
		this.activity.progressDialog.setOnCancelListener(this);
		this.activity.progressDialog.setMax(numItems);
	}

	@Override
	public final void onCancel() {
		this.activity.progressDialog.incrementProgressBy(1);
	}

	@Override
	public final void onOutOfMemory() {
		this.activity.removeDialog(9);
		this.activity.setStatus(13);
	}

	@Override
	public final void onSuccess() {
		this.activity.removeDialog(9);
		this.activity.reloadSetups();
	}

	@Override
	public final void onFinish() {
		this.activity.removeDialog(9);
		this.activity.setStatus(11);
		this.activity.reloadSetups();
		// The holder refresh is posted with runOnUiThread, so it runs on the UI thread whichever
		// thread calls onFinish.
		this.activity.runOnUiThread(new HolderRefreshTask(this));
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.transferTask.cancel();
	}
}
