package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Button handler that hands the click to TimeSlipActivity.refreshSlips.
 */
final class TimeSlipRefreshListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	
	TimeSlipRefreshListener(TimeSlipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		TimeSlipActivity.refreshSlips(this.activity);
	}

}
