package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

/**
 * Settings row for the Bluetooth GPS option. It stores its status text, device text and select
 * button in fields of the activity. A second row would replace those references.
 */
final class BluetoothGpsSettingsView extends SettingSpinnerRow implements View.OnClickListener
{
    /**
     * Reference to the activity to which this view belongs.
     */
    private SettingsActivity activity;

    /**
     * Initializes the view with the specified activity, context and setting option.
     * 
     * @param activity
     * @param context
     * @param setting
     */
    public BluetoothGpsSettingsView(SettingsActivity activity, Context context, SettingOption setting)
    {
        // The button's label decides its action. A label matching the select string opens the
        // device picker. Any other label opens the store page for the Bluetooth GPS add-on.
        // Whatever sets the label therefore chooses what a click does.
        super(activity, context, setting);
        
        // assign the activity
        this.activity = activity;
        
        // inflate the view from the layout file
        LinearLayout view = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.bluetooth_gps_settings_layout, null);
        
        // get a reference to the GPS status text
        activity.gpsStatusText = (TextView)view.findViewById(R.id.bluetooth_gps_status_edit);
        
        // get a reference to the GPS device name text
        activity.gpsDeviceText = (TextView)view.findViewById(R.id.bluetooth_gps_device_edit);
        
        // get a reference to the view's select button
        activity.gpsSelectButton = (Button)view.findViewById(R.id.select_bluetooth_gps_button);
        
        // attach this listener to the selection button
        activity.gpsSelectButton.setOnClickListener(this);
        
        // add the inflated view
        addView(view);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // check what the text of the select button is so that we know what action to execute
        if(activity.gpsSelectButton.getText().equals(getResources().getString(R.string.select_bluetooth_gps_button)))
        {
            // select the bluetooth GPS device
            SettingsActivity.selectBluetoothGps(activity);
        }
        else
        {
            // download the add-on
            activity.startActivity(new Intent(Intent.ACTION_VIEW, 
                                              Uri.parse("market://details?id=com.quamenix.apps.mobile.android.addon.bluetooth.GPS")));
        }
    }

}
