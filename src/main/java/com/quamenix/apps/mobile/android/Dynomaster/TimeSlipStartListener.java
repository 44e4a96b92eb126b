/*
 * Shows dialog 2 and then starts the thread that clears time slips. That thread removes the same
 * dialog when its work ends, so the dialog has to be showing first.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class TimeSlipStartListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	
	TimeSlipStartListener(TimeSlipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		this.activity.showDialog(2);
		(new ClearTimeSlipsThread(this.activity)).start();
	}

}
