/*
 * When the logger's dialog is cancelled, for example by back or an outside tap, the activity's
 * current run stops.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

final class LoggerStopRunCancelListener implements DialogInterface.OnCancelListener {
	
	private LoggerActivity activity;
	
	LoggerStopRunCancelListener(LoggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.stopRun();
	}

}
