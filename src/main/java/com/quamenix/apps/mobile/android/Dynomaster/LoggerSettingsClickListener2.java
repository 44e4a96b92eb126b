/*
 * Click listener that opens settings through an implicit intent with the app's SETTINGS action
 * string, so it starts whichever activity declares that action.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.view.View;

final class LoggerSettingsClickListener2 implements View.OnClickListener {
	private LoggerActivity activity;

	LoggerSettingsClickListener2(LoggerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View button) {
		activity.startActivity(new Intent(
				"com.quamenix.apps.mobile.android.Dynomaster.SETTINGS"));
	}
}
