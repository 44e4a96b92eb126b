/*
 * Runnable that makes the satellite toggle, street view toggle and zoom layout visible, reaching
 * them through the holder's activity. Since it changes views, it belongs on the UI thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Task that makes the activity's hidden views visible.
 */
final class ShowVehicleViewsTask implements Runnable {
	
	private RunAnalysisAltProgressListener holder;
	
	ShowVehicleViewsTask(RunAnalysisAltProgressListener holder) {
		this.holder = holder;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		holder.activity.satelliteToggle.setVisibility(View.VISIBLE);
		holder.activity.streetViewToggle.setVisibility(View.VISIBLE);
		holder.activity.zoomLayout.setVisibility(View.VISIBLE);
	}
	
}
