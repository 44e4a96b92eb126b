/*
 * Links a RunManagementActivity's export task to its progress dialog, shown as dialog 6.
 * onProgress sets the step count and registers this object as the dialog's cancel listener, so
 * cancelling the dialog cancels exportTask; each no-argument onCancel advances the bar one step.
 * Every end callback removes dialog 6; failure shows message 5 and out of memory message 12, while
 * success and finish both call onTaskDone.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class RunManagementProgressListener implements DialogInterface.OnCancelListener, TaskListener {

    private RunManagementActivity activity;

    RunManagementProgressListener(RunManagementActivity runManagementActivity) {

        this.activity = runManagementActivity;
    }

    @Override
    public final void onProgress(int numberOfSteps) {
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(numberOfSteps);
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        activity.exportTask.cancel();

    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);

    }

    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(6);
        activity.showMessageDialog(5);

    }

    @Override
    public final void onOutOfMemory() {

        activity.removeDialog(6);
        activity.showMessageDialog(12);

    }

    @Override
    public final void onSuccess() {
        activity.removeDialog(6);
        activity.onTaskDone();

    }

    @Override
    public final void onFinish() {
        activity.removeDialog(6);
        activity.onTaskDone();
    }

}
