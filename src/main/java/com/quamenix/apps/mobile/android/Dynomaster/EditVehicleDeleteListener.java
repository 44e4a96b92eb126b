package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that clears the vehicle photo.
 */
final class EditVehicleDeleteListener implements View.OnClickListener {
	
	private EditVehicleActivity activity;
	
	EditVehicleDeleteListener(EditVehicleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The only action on click is clearing the photo through the activity.
		activity.clearPhoto();
	}
	
}
