/*
 * Relays a background task's events to RunAnalysisActivity. onProgress attaches the cancel hook
 * and sets the bar's max, and each no-argument onCancel() call advances the bar by one. Every end
 * result removes dialog 12 first. Finish then shows dialog 8, refreshes and runs
 * ShowVehicleViewsTask on the UI thread. Out-of-memory shows dialog 11 and failure shows dialog 9.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisAltProgressListener implements DialogInterface.OnCancelListener, TaskListener {

    final RunAnalysisActivity activity;
    
    RunAnalysisAltProgressListener(RunAnalysisActivity activity) {
        this.activity=activity;
    }
    
    @Override
    public final void onProgress(int max) {
        // The cancel hook is attached here, so cancelling the dialog only reaches currentTask
        // after the task has reported its size.
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(max);
    }


    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);    
    }

    @Override
    public final void onOutOfMemory() {
        activity.removeDialog(12);
        activity.displayDialog(11);
    }
    
    @Override
    public final void onSuccess() {
        activity.removeDialog(12);
        activity.refresh();
    }
    
    @Override
    public final void onFinish() {
        activity.removeDialog(12);
        activity.displayDialog(8);
        activity.refresh();
        // runOnUiThread runs the task immediately when already on the UI thread, and otherwise
        // queues it there.
        activity.runOnUiThread(new ShowVehicleViewsTask(this));
    }
    
    @Override
    public final void onCancel(final DialogInterface arg0) {
        // Cancels whatever task activity.currentTask holds when the dialog is cancelled.
        activity.currentTask.cancelTask();
    }
    
    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(12);
        activity.displayDialog(9);
    }

}
