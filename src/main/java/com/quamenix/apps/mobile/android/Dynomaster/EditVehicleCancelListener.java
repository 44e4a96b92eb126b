package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that launches the icon picker.
 */
final class EditVehicleCancelListener implements View.OnClickListener {
	
	private EditVehicleActivity activity;
	
	EditVehicleCancelListener(EditVehicleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The only action on click is launching the icon picker.
		activity.launchIconPicker();
	}
	
}
