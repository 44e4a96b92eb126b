/*
 * Relays a spreadsheet export task's events to RunAnalysisActivity. onProgress attaches the cancel
 * hook and sets the bar's max, and each no-argument onCancel() call advances the bar by one. Every
 * end result removes dialog 5 first. Finish shows dialog 7 and refreshes, success only refreshes,
 * out-of-memory shows dialog 11 and failure shows dialog 9.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisSaveXlsProgressListener implements DialogInterface.OnCancelListener, TaskListener {
    
    private RunAnalysisActivity activity;
    
    
    RunAnalysisSaveXlsProgressListener(RunAnalysisActivity activity) {
        this.activity=activity;
    }
    
    @Override
    public final void onProgress(int max) {
        // Reads activity.progressDialog at call time, so it must already exist when the task
        // reports its size.
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(max);
    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);    
    }
    
    @Override
    public final void onOutOfMemory() {
        activity.removeDialog(5);
        activity.displayDialog(11);
    }

    @Override
    public final void onSuccess() {
        activity.removeDialog(5);
        activity.refresh();
    }
    
    @Override
    public final void onFinish() {
        //Give the user a success message.
        activity.removeDialog(5);
        activity.displayDialog(7);
        activity.refresh();
    }
    
    @Override
    public final void onCancel(final DialogInterface arg0) {
        // Uses the same currentTask field as RunAnalysisAltProgressListener, so it cancels
        // whatever task is stored there.
        activity.currentTask.cancelTask();
    }
    
    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(5);
        activity.displayDialog(9);
    }
}
