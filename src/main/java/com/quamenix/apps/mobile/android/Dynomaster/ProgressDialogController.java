package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

/**
 * Controller class for tasks that prompt the user with a simple progress dialog.
 */
final class ProgressDialogController implements DialogInterface.OnCancelListener, TaskListener
{
	private DynoActivity activity;
	
	/**
	 * Creates a new instance.
	 */
	ProgressDialogController(DynoActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Advances the progress dialog by one step.
	 */
	@Override
	public void onCancel()
	{
		// Adds one step per call; onProgress must have set the maximum first for the bar to fill
		// proportionally.
		activity.progressDialog.incrementProgressBy(1);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFailure()
	{
		getClass().getSimpleName();
		
		// Every terminal callback removes dialog 6. A failure then shows dialog 2 later.
		activity.removeDialog(6);
		activity.showDialogLater(2);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinish()
	{
		activity.removeDialog(6);
		activity.refresh();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onOutOfMemory()
	{
		activity.removeDialog(6);
		// Running out of memory shows dialog 7 instead of the failure dialog.
		activity.showDialogLater(7);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onProgress(int progress)
	{
		// The value passed in becomes the bar's maximum. Registering here means cancelling the
		// dialog cancels the export task.
		activity.progressDialog.setOnCancelListener(this);
		activity.progressDialog.setMax(progress);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSuccess()
	{
		activity.removeDialog(6);
		activity.refresh();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		activity.exportTask.cancel();
	}
}
