/*
 * Click listener that passes its time slip activity to the static text-sharing method, so each
 * click shares the slip as text.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/** 
 * Action listener for the first button.
 */
final class TimeSlipFirstActionListener implements View.OnClickListener {
	private TimeSlipActivity activity;
	
	TimeSlipFirstActionListener(TimeSlipActivity a){
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		TimeSlipActivity.shareTimeSlipText(activity);
	}
}
