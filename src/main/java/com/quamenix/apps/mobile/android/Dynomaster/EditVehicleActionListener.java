package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that launches the photo picker.
 */
final class EditVehicleActionListener implements View.OnClickListener {
	
	private EditVehicleActivity activity;
	
	EditVehicleActionListener(EditVehicleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The only action on click is launching the photo picker.
		activity.launchPhotoPicker();
	}
	
}
