package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

/**
 * Task listener that connects a background task to the progress dialog
 * and shows the result dialogs.
 */
final class RunManagementShareXlsProgressListener implements DialogInterface.OnCancelListener, TaskListener {
	private RunManagementActivity activity;
	
	RunManagementShareXlsProgressListener(RunManagementActivity a) {
		this.activity = a;
	}

	@Override
	public void onProgress(int max){
		// This listener registers itself as the dialog's cancel listener before the maximum is
		// set, so cancelling the dialog cancels the export task.
		activity.progressDialog.setOnCancelListener(this);
		activity.progressDialog.setMax(max);
	}
	
	/**
	 * Each call advances the progress bar by exactly one step.
	 */
	@Override
	public void onCancel(){
		activity.progressDialog.incrementProgressBy(1);
	}
	
	/**
	 * Listen for a cancel action on the progress dialog.
	 */
	@Override
	public void onCancel(DialogInterface d){
		activity.exportTask.cancel();
	}
	
	@Override
	public void onFailure(){
		this.getClass().getSimpleName();
		// Every outcome removes dialog 6 first, before any result dialog is shown.
		activity.removeDialog(6);
		activity.showMessageDialog(5);
	}
	
	@Override
	public void onOutOfMemory() {
		activity.removeDialog(6);
		activity.showMessageDialog(12);
	}
	
	@Override
	public void onSuccess(){
		activity.removeDialog(6);
		activity.onTaskDone();	
	}
	
	@Override
	public void onFinish(){
		activity.removeDialog(6);
		activity.onTaskDone();
	}
}
