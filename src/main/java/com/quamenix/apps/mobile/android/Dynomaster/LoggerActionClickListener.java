package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that stops the current run.
 */
final class LoggerActionClickListener implements View.OnClickListener {
	
	private LoggerActivity activity;
	
	LoggerActionClickListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// The click only asks the activity to stop the run.
		activity.stopRun();
	}
	
}
