/*
 * Calls LoggerActivity.handleFinish whenever a dialog it is registered with is cancelled, so
 * cancelling that dialog ends the logger.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.DialogInterface;

/**
 * Cancel listener that finishes the logger.
 */
final class LoggerFinishCancelListener implements DialogInterface.OnCancelListener {
	
	private LoggerActivity activity;
	
	LoggerFinishCancelListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.handleFinish();
	}
}
