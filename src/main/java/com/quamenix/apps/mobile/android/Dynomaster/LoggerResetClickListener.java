package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Reset uses the same static clearPreviousFix as stop and pause. All clearing of run state lives in
 * the activity.
 */
final class LoggerResetClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;

    /**
     * Constructs a new reset click listener with the specified parent logger activity.
     * 
     * @param activity
     */
    LoggerResetClickListener(LoggerActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // reset the run state
        LoggerActivity.clearPreviousFix(activity);
    }
}
