package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

/**
 * Connects the dyno export task to progress dialog 5. Every end state removes dialog 5 first.
 * Failure then shows dialog 3, and out of memory shows dialog 7. Finish shows dialog 4 and ends
 * the export, while success ends it with no dialog. onProgress registers this object as the
 * dialog's cancel listener, so cancelling reaches the export task only after onProgress has run
 * once.
 */
final class DynoProgressListener implements DialogInterface.OnCancelListener, TaskListener
{
    /**
     * Dyno activity to which this listener belongs.
     */
    private DynoActivity activity;

    DynoProgressListener(DynoActivity activity)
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
        activity.removeDialog(5);
        
        // show the failure dialog
        activity.displayDialog(3);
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
        // increment the export progress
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
        activity.removeDialog(5);
        
        // show the out of memory dialog
        activity.displayDialog(7);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onSuccess()
     */
    @Override
    public final void onSuccess()
    {
        // remove the progress dialog
        activity.removeDialog(5);
        
        // finish the export
        activity.onExportFinished();
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener#onFinish()
     */
    @Override
    public final void onFinish()
    {
        // remove the progress dialog
        activity.removeDialog(5);
        
        // show the result dialog
        activity.displayDialog(4);
        
        // finish the export
        activity.onExportFinished();
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // tell the export task to stop
        activity.exportTask.cancel();
    }    
}
