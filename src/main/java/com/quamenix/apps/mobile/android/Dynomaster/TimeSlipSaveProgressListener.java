/*
 * Links a TimeSlipActivity's save task to its progress dialog, shown as dialog 16. onProgress sets
 * the step count and registers this object as the dialog's cancel listener, so cancelling the
 * dialog cancels the task; each no-argument onCancel advances the bar one step. Every end callback
 * removes dialog 16; failure shows message 15 and out of memory message 10, success and finish
 * call onTaskFinished, and finish first shows message 17.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class TimeSlipSaveProgressListener implements DialogInterface.OnCancelListener, TaskListener {

    private TimeSlipActivity activity;

    TimeSlipSaveProgressListener(TimeSlipActivity timeSlipActivity) {

        this.activity = timeSlipActivity;
    }

    @Override
    public final void onProgress(int numberOfSteps) {
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(numberOfSteps);
    }

    @Override
    public final void onCancel(DialogInterface arg0) {
        activity.task.cancel();

    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);

    }

    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(16);
        activity.showMessageDialog(15);

    }

    @Override
    public final void onOutOfMemory() {

        activity.removeDialog(16);
        activity.showMessageDialog(10);

    }

    @Override
    public final void onSuccess() {

        activity.removeDialog(16);

        activity.onTaskFinished();

    }

    @Override
    public final void onFinish() {
        activity.removeDialog(16);
        activity.showMessageDialog(17);

        activity.onTaskFinished();
    }

}
