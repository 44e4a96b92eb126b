package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.view.View;

/**
 * Background task used to update the logging activity's title. 
 * 
 * <p/>
 * 
 * Re-posts itself once a second until a GPS fix is present, then shows
 * that the device is ready for a run. 
 */
final class LoggerTitleUpdateTask implements Runnable 
{
	private LoggerActivity logger;
	
	private Activity activity;

	public LoggerTitleUpdateTask(LoggerActivity logger, Activity activity) 
	{
		this.logger = logger;
		this.activity = activity;
		
		// Every construction, including each repost, advances the progress value once.
		LoggerActivity.markGpsReady(this.logger);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() 
	{
		if(logger.previousFix != null) 
		{
			logger.gpsAcquiringGroup.setVisibility(View.GONE);
			activity.setTitle(logger.tapToStartTitle);
			
			logger.startButton.setEnabled(true);
			
		} else if(logger.gpsReady) {
			// Polls once a second only while GPS is ready. With neither a fix nor ready GPS,
			// polling stops for good.
			logger.handler.postDelayed(new LoggerTitleUpdateTask(logger, activity), 1000L);
		}
	}

}
