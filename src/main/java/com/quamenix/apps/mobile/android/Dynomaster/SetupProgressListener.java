package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

/**
 * Connects the setup transfer task to progress dialog 7. Every end state removes dialog 7 first.
 * Failure shows dialog 6 and out of memory shows dialog 13, while success and finish both just end
 * the transfer. Cancelling reaches the transfer task only after onProgress has registered this
 * listener on the dialog. onCancel advances the bar one step per call.
 */
final class SetupProgressListener implements DialogInterface.OnCancelListener, TaskListener
{
    /**
     * Setup management activity to which this listener belongs.
     */
    private SetupManagementActivity activity;

    SetupProgressListener(SetupManagementActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onFailure()
     */
    @Override
    public final void onFailure()
    {
        this.getClass().getSimpleName();
        
        // remove the progress dialog
        activity.removeDialog(7);
        
        // show the failure dialog
        activity.displayDialog(6);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onProgress(int)
     */
    @Override
    public final void onProgress(int maximum)
    {
        // update the control to be notified if the user cancelled
        activity.progressDialog.setOnCancelListener(this);
        
        // set the maximum progress value required to reach task completion
        activity.progressDialog.setMax(maximum);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onCancel()
     */
    @Override
    public final void onCancel()
    {
        // increment the progress
        activity.progressDialog.incrementProgressBy(1);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onOutOfMemory()
     */
    @Override
    public final void onOutOfMemory()
    {
        // remove the progress dialog
        activity.removeDialog(7);
        
        // show the out of memory dialog
        activity.displayDialog(13);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onSuccess()
     */
    @Override
    public final void onSuccess()
    {
        // remove the progress dialog
        activity.removeDialog(7);
        
        // finish the transfer
        activity.onTransferFinished();
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onFinish()
     */
    @Override
    public final void onFinish()
    {
        // remove the progress dialog
        activity.removeDialog(7);
        
        // finish the transfer
        activity.onTransferFinished();
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // tell the transfer task to stop the transfer
        activity.transferTask.cancel();
    }
}
