/*
 * Links a RunAnalysisActivity's background task to its progress dialog, shown as dialog 13.
 * onProgress sets the step count and registers this object as the dialog's cancel listener, so
 * cancelling the dialog cancels currentTask; each no-argument onCancel advances the bar one step.
 * Every end callback removes dialog 13; failure shows message 1 and out of memory message 11,
 * while success and finish call onTaskFinished.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunAnalysisProgressListener implements DialogInterface.OnCancelListener, TaskListener {

    final RunAnalysisActivity activity;

    RunAnalysisProgressListener(RunAnalysisActivity runAnalysisActivity) {

        this.activity = runAnalysisActivity;
    }

    @Override
    public final void onProgress(int numberOfSteps) {
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(numberOfSteps);
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        activity.currentTask.cancel();

    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);

    }

    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(13);
        activity.showMessageDialog(1);

    }

    @Override
    public final void onOutOfMemory() {

        activity.removeDialog(13);
        activity.showMessageDialog(11);

    }

    @Override
    public final void onSuccess() {

        activity.removeDialog(13);

        activity.onTaskFinished();
    }

    @Override
    public final void onFinish() {
        activity.removeDialog(13);
        activity.onTaskFinished();

        // Only the finish path also posts RevealViewsRunnable to the UI thread.
        activity.runOnUiThread(new RevealViewsRunnable(this));

    }

}
