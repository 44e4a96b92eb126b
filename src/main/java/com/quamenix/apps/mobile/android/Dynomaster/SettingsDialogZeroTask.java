/*
 * Runnable that requests dialog 0 from the settings activity through showDialogLater when run,
 * holding only the activity reference.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class SettingsDialogZeroTask implements Runnable { 

	private SettingsActivity activity;

	SettingsDialogZeroTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		activity.showDialogLater(0);
	}
}
