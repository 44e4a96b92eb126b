/*
 * Relays a spreadsheet export task's events to RunManagementActivity. onProgress attaches the
 * cancel hook and sets the bar's max, and each no-argument onCancel() call advances the bar by
 * one. Every end result removes dialog 8 first. Finish shows dialog 10 and calls onTaskDone,
 * success calls onTaskDone with no message, out-of-memory shows dialog 12 and failure shows dialog
 * 11.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunManagementSaveXlsProgressListener implements DialogInterface.OnCancelListener, TaskListener {

    private RunManagementActivity activity;
    
    RunManagementSaveXlsProgressListener(RunManagementActivity activity) {
        this.activity=activity;
    }
    
    @Override
    public final void onProgress(int max) {
        // The cancel hook is attached only once the task reports its size, so earlier cancels do
        // not reach exportTask.
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(max);
    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);    
    }
    
    @Override
    public final void onOutOfMemory() {
        //Give the user an error.
        activity.removeDialog(8);
        activity.displayDialog(12);
    }
    
    @Override
    public final void onFinish() {
        //Give the user a success message.
        activity.removeDialog(8);
        activity.displayDialog(10);
        // The success message is shown before onTaskDone runs.
        activity.onTaskDone();

    }

    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(8);
        activity.displayDialog(11);
    }
    @Override
    public final void onSuccess() {
        activity.removeDialog(8);
        activity.onTaskDone();
    }
    
    
    @Override
    public final void onCancel(final DialogInterface arg0) {
        // Cancelling the progress dialog stops the export through activity.exportTask.
        activity.exportTask.cancelTask();

    }

}
