/*
 * Forwards a click on the launch button to the launch activity's openLogger method, holding no
 * state of its own.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * On click listener that opens the logger.
 */
final class LaunchButtonClickListener implements View.OnClickListener {
	
	private LaunchActivity activity;
	
	LaunchButtonClickListener(LaunchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.openLogger();
	}
}
