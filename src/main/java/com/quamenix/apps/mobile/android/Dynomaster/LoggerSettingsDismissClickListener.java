package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Listens for a click event on the Bluetooth settings dismiss button. Opens the Bluetooth settings
 * and resets the run state.
 *
 */
final class LoggerSettingsDismissClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;
    
    /**
     * Initializes the listener with a reference to the parent activity.
     * 
     * @param activity
     */
    LoggerSettingsDismissClickListener(LoggerActivity activity)
    {
        // On click, the Bluetooth settings screen is launched first and the run state is reset
        // afterwards. startActivity returns at once, so the reset happens while that screen opens.
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // open the Bluetooth settings dialog
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        
        // reset the run state
        LoggerActivity.clearPreviousFix(activity);
    }
}
