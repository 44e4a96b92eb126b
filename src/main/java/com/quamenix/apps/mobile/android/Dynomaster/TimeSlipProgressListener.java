package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

/**
 * Progress listener for the share time slip image progress dialog
 */
final class TimeSlipProgressListener implements DialogInterface.OnCancelListener, TaskListener
{
    private TimeSlipActivity activity;

    TimeSlipProgressListener(TimeSlipActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Every outcome removes dialog 13 rather than dismissing it. The next share then builds a new
     * progress dialog and reassigns activity.progressDialog.
     */
    @Override
    public final void onFailure()
    {
        getClass().getSimpleName();

        // Something unexpected happened; close the progress dialog
        activity.removeDialog(13);

        // Show an error dialog
        activity.showTaskResultDialog(12);
    }

    @Override
    public final void onProgress(int total)
    {
        // This relies on progressDialog having been set by showDialog(13) before the task started.
        // The cancel listener is attached once the total is known.
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(total);
    }

    @Override
    public final void onCancel()
    {
        activity.progressDialog.incrementProgressBy(1);
    }

    @Override
    public final void onOutOfMemory()
    {
        // Close down the progress dialog
        activity.removeDialog(13);

        // Let the user know that we are having out of memory problems
        activity.showTaskResultDialog(10);
    }

    @Override
    public final void onSuccess()
    {
        // Close down the progress dialog
        activity.removeDialog(13);

        activity.endTask();
    }

    @Override
    public final void onFinish()
    {
        // Close down the progress dialog
        activity.removeDialog(13);

        activity.endTask();
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.task.markSucceeded();
    }
}
