package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Stop has the same effect as pause and reset. All three clear the run state through the
 * activity's static clearPreviousFix.
 */
final class LoggerStopClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;

    /**
     * Constructs a new stop click listener with the specified parent logger activity.
     * 
     * @param activity
     */
    LoggerStopClickListener(LoggerActivity activity)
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
