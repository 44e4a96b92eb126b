package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Task that puts the speedo view into its active state.
 */
final class SpeedoEnableTask implements Runnable {
	
	private LoggerActivity activity;
	
	SpeedoEnableTask(LoggerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Switches the speedo to its active look.
		activity.speedo.setRunActive(true);
	}
}
