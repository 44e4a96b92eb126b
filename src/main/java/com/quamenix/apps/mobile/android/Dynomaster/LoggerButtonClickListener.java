/*
 * Click listener that has the logger begin waiting for a GPS fix when its button is tapped.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class LoggerButtonClickListener implements View.OnClickListener {
	private LoggerActivity activity;

	LoggerButtonClickListener(LoggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View buttton) {
		activity.waitForGpsFix();
	}
}
