/*
 * Runnable wrapping one call, SettingsActivity.showDialogLater(1), so the request can be passed
 * around as a task.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class SettingsDialogOneTask implements Runnable { 

	private SettingsActivity activity;

	SettingsDialogOneTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		activity.showDialogLater(1);
	}
}
