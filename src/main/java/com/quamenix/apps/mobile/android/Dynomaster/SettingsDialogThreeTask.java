/*
 * Runnable whose run method requests dialog 3 from the settings activity through showDialogLater.
 * It keeps no other state.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class SettingsDialogThreeTask implements Runnable { 

	private SettingsActivity activity;

	SettingsDialogThreeTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		activity.showDialogLater(3);
	}
}
