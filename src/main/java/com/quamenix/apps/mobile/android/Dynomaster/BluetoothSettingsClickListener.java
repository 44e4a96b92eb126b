package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * On click listener for when the user clicks to launch the bluetooth settings menu.
 */
final class BluetoothSettingsClickListener implements View.OnClickListener {
	
	private SettingsActivity activity;
	
	BluetoothSettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Opens the system Bluetooth settings screen.
		activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}
}
