package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Implements a click listener to show the Bluetooth settings dialog.
 *
 */
final class LoggerBluetoothSettingsClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private LoggerActivity activity;

    /**
     * Initializes the click listener with the specified parent activity.
     * 
     * @param activity
     */
    LoggerBluetoothSettingsClickListener(LoggerActivity activity)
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
        // Opens the system Bluetooth settings screen. Unlike the settings-dismiss listener, it
        // leaves the run state untouched.
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
