/*
 * Stand-in for the vendor's tracking service, which no registry serves: it records nothing.
 */
package com.quamenix.apps.mobile.tracking;

import android.app.Activity;

public class Tracker {

	public void start(Activity activity) {
	}

	public void stop() {
	}
}
