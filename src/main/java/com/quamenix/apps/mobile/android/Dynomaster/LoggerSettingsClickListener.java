package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.view.View;

/**
 * Implements a click listener to run the settings dialog.
 *
 */
final class LoggerSettingsClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;

    /**
     * Initializes the listener with the specified parent logger activity.
     * 
     * @param activity
     */
    LoggerSettingsClickListener(LoggerActivity activity)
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
        activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETTINGS"));
    }
}
