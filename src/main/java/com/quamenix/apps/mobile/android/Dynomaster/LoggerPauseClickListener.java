package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * The click calls the same clearPreviousFix as stop and reset, so no separate paused state is kept by
 * this listener.
 */
final class LoggerPauseClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;

    /**
     * Constructs a new pause click listener with the specified parent logger activity.
     * 
     * @param activity
     */
    LoggerPauseClickListener(LoggerActivity activity)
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
