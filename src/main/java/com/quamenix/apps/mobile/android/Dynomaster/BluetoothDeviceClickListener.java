/*
 * Handles a tap on a row of the Bluetooth device list. It shows the tapped device as the GPS
 * device, marks the status ready, enables the GPS mode spinner and saves the device to the app
 * settings.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;
import android.widget.AdapterView;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;

/**
 * On click listener for when the user clicks on a bluetooth device in the list.
 */
final class BluetoothDeviceClickListener implements AdapterView.OnItemClickListener {
	
	private SettingsActivity activity;
	
	BluetoothDeviceClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Any failure, such as a bad cast or index, is printed and dropped. UI changes made before
		// it stay in place.
		try {
			// The row position indexes the GPS service's device list directly, so the shown list
			// must follow the same order.
			final String device = (String) activity.gpsService.getDeviceList().get(position);
			
			activity.gpsDeviceText.setText(device);
			activity.gpsStatusText.setText(activity.context.getResources().getString(R.string.bluetooth_gps_status_ready));
			activity.gpsModeSpinner.spinner.setEnabled(true);
			activity.gpsModeSpinner.spinner.setSelection(1);
			
			AppSettings.getInstance(activity.context).setBluetoothGPS(device);
			
			activity.updateGpsStatus();
			
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
}
