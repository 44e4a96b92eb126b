/*
 * Shows dialog 6 on the time-slip activity when clicked, and ignores the view argument.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class TimeSlipDialogSixListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	
	TimeSlipDialogSixListener(TimeSlipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		this.activity.showDialog(6);
	}

}
