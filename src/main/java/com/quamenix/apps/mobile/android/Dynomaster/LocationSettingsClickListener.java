/*
 * Opens the system location source settings screen when its view is clicked, starting the intent
 * through the logger activity it was built with.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * On click listener that opens the system location settings.
 */
final class LocationSettingsClickListener implements View.OnClickListener {
	
	private LoggerActivity activity;
	
	LocationSettingsClickListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
	
}
