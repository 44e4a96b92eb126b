package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that clears the vehicle icon.
 */
final class EditVehicleSaveListener implements View.OnClickListener {
	
	private EditVehicleActivity activity;
	
	EditVehicleSaveListener(EditVehicleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// On click this calls clearIcon and nothing else.
		activity.clearIcon();
	}
	
}
