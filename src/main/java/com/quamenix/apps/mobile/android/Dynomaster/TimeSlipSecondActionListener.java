/*
 * Click listener that passes its time slip activity to the static image-sharing method, so each
 * click shares the slip as an image.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Action listener for the second button.
 */
final class TimeSlipSecondActionListener implements View.OnClickListener {
	private TimeSlipActivity activity;
	
	TimeSlipSecondActionListener(TimeSlipActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		TimeSlipActivity.shareTimeSlipImage(activity);
	}
}
