/*
 * Sends a click on the logger's close control to LoggerActivity.handleFinish and does nothing
 * else, so closing and going back behave alike.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that finishes the logger.
 */
final class LoggerCloseClickListener implements View.OnClickListener {
	
	private LoggerActivity activity;
	
	LoggerCloseClickListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.handleFinish();
	}
	
}
