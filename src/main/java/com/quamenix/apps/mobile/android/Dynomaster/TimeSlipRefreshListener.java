/*
 * Holds the activity it was built with so a static routine can be wired to a button. The clicked
 * view is ignored.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Button handler that hands the click to TimeSlipActivity.saveTimeSlipImage.
 */
final class TimeSlipRefreshListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	
	TimeSlipRefreshListener(TimeSlipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		TimeSlipActivity.saveTimeSlipImage(this.activity);
	}

}
