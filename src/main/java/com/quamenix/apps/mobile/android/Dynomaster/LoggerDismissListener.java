package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

/**
 * Listens for the cancel event of a dialog and resets the run state.
 *
 */
final class LoggerDismissListener implements DialogInterface.OnCancelListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;
    
    /**
     * Initializes the dismiss listener.
     * 
     * @param activity
     */
    LoggerDismissListener(LoggerActivity activity)
    {
        // Implements only OnCancelListener. A dialog closed without being cancelled never reaches
        // this reset, whatever the class is called.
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
