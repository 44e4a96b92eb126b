package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

/**
 * Cancel listener that finishes the logger.
 */
final class LoggerCancelListener3 implements DialogInterface.OnCancelListener {
	
	private LoggerActivity activity;
	
	LoggerCancelListener3(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling the dialog finishes the logger.
		activity.handleFinish();
	}
}
