package com.quamenix.apps.mobile.android.Dynomaster;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;

/**
 * Background task used to display the current speed of the most recent run segment.
 */
final class SpeedoUpdateTask implements Runnable {
	
	private LoggerActivity activity;
	
	SpeedoUpdateTask(LoggerActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Shows the speed of the last data point in display units. The run must hold at least one
		// point, or the index is -1.
		activity.speedo.setValue(
				UnitConversions.toDisplaySpeed(
						activity.context, ((DataPoint) LoggerActivity.currentRun.get(LoggerActivity.currentRun.size() - 1)).getSpeed()));
	}
}
