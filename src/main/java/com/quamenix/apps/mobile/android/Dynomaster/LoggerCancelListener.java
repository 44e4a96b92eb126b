/*
 * Clears the logger's run state whenever the dialog it is attached to is cancelled, by handing the
 * stored activity to LoggerActivity's static clearPreviousFix.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

final class LoggerCancelListener implements DialogInterface.OnCancelListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;
    
    /**
     * The activity given here is the one whose run state a later cancel clears.
     */
    LoggerCancelListener(LoggerActivity activity)
    {
        this.activity = activity;
    }
    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // reset the run state
        LoggerActivity.clearPreviousFix(activity);
    }
}
