/*
 * Runnable that calls SettingsActivity.showDialogLater(3) when run, requesting the same dialog id
 * as SettingsDialogThreeTask.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class SettingsDialogThreeBisTask implements Runnable { 

	private SettingsActivity activity;

	SettingsDialogThreeBisTask(SettingsActivity activity) {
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
