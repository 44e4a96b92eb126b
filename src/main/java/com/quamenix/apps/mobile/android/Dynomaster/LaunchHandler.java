/*
 * Handler that moves on to the license check whenever it gets a message, whatever the message
 * contains.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Handler;
import android.os.Message;

final class LaunchHandler extends Handler {

	private LaunchActivity activity;

	LaunchHandler(LaunchActivity launchActivity) {
		this.activity = launchActivity;
	}

	public final void handleMessage(Message message) {
		// If the activity is already finishing, a message that arrives late does nothing.
		if (!this.activity.isFinishing()) {
			this.activity.checkLicenseAndProceed();
		}
	};
}
