package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Background task used to show an inactive state in the logger activity.
 */
final class LoggerResetTask implements Runnable {

	private LoggerActivity activity; 

	LoggerResetTask(LoggerActivity logger) {
		this.activity = logger;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		activity.resetState();
		activity.setTitle(activity.tapToStartTitle);
		activity.speedo.setRunActive(false);
				
		activity.startButton.setEnabled(true);
		// Clearing the filter restores the button's normal look after it was tinted.
		activity.startButton.getBackground().setColorFilter(null);
		
		// The drag tree is only shown in pro or sportsman mode, so only then swap back to the
		// displays.
		if(activity.proTree || activity.sportsmanTree) {
			activity.hideDragTree();
			activity.showDisplays();
		}
	}
}
