/*
 * Runnable that requests dialog 2 from the settings activity through showDialogLater, letting that
 * request be handed around as a task.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class SettingsDialogTwoTask implements Runnable { 

	private SettingsActivity activity;

	SettingsDialogTwoTask(SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		activity.showDialogLater(2);
	}
}
