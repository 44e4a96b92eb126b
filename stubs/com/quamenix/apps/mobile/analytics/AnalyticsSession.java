/*
 * Stand-in for the vendor's analytics service, which no registry serves: it records nothing.
 */
package com.quamenix.apps.mobile.analytics;

import android.app.Activity;

public class AnalyticsSession {

	public void start(Activity activity) {
	}

	public void stop() {
	}
}
