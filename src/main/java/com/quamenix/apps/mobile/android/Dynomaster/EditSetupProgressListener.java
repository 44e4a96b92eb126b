/*
 * Relays a background task's events to EditSetupActivity. onProgress attaches the cancel hook and
 * sets the bar's max, and each no-argument onCancel() call advances the bar by one step. Success,
 * finish, out-of-memory and failure each first remove dialog 4. Finish then shows dialog 7,
 * out-of-memory shows dialog 9 and failure shows dialog 6. Cancelling the progress dialog cancels
 * activity.exportTask.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskListener;

final class EditSetupProgressListener implements DialogInterface.OnCancelListener, TaskListener {
    final EditSetupActivity activity;


    @Override
    public final void onProgress(int max) {
        // The cancel hook is attached when the task reports its size, not at construction, so it
        // only exists once progressDialog is in use.
        activity.progressDialog.setOnCancelListener(this);
        activity.progressDialog.setMax(max);
    }

    @Override
    public final void onCancel() {
        activity.progressDialog.incrementProgressBy(1);    
    }
    
    @Override
    public final void onOutOfMemory() {
        activity.removeDialog(4);
        activity.displayDialog(9);
    }

    @Override
    public final void onSuccess() {
        activity.removeDialog(4);
        activity.refresh();
    }
    
    @Override
    public final void onFinish() {
        //Give the user a success message.
        activity.removeDialog(4);
        activity.displayDialog(7);
        // Refreshes the activity before running the follow-up on the UI thread.
        activity.refresh();
        // RunnableDelegate is given this listener, and what it runs is defined in that class.
        activity.runOnUiThread(new RunnableDelegate(this));
    }
    
    @Override
    public final void onCancel(final DialogInterface arg0) {
        activity.exportTask.cancelTask();
    }
    
    @Override
    public final void onFailure() {
        getClass().getSimpleName();
        activity.removeDialog(4);
        activity.displayDialog(6);
    }


    EditSetupProgressListener(EditSetupActivity activity) {
        this.activity=activity;
    }
}
