/*
 * Moves run playback by the message's what value, a signed step. When the new index is in range,
 * the handler updates the shared static index, the map selection, the camera and the readouts.
 * While playing forward or backward it schedules the next step. An out-of-range step resets
 * playback.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Handler;
import android.os.Message;

import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;

final class RunAnalysisHandler extends Handler {
	
	private RunAnalysisActivity activity;
	
	RunAnalysisHandler(RunAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Example: with 10 points, currentIndex 9 and what 1, the sum is 10, which fails the size
        // check, so playback resets instead of reading past the end. With what -1 at index 0, the
        // lower check fails the same way.
        if ((RunAnalysisActivity.currentIndex + msg.what) < this.activity.run.size() && (RunAnalysisActivity.currentIndex + msg.what) >= 0) {
            RunAnalysisActivity.currentIndex += msg.what;

            final DataPoint currentPoint = this.activity.run.get(RunAnalysisActivity.currentIndex);
            // The overlay marker and the camera both follow the new index before the readouts are
            // recalculated.
            this.activity.routeOverlay.selectVehicle(RunAnalysisActivity.currentIndex);
            this.activity.mapController.animateTo(currentPoint.getPoint());
            this.activity.updateCurrentReadings();
            this.activity.updateReadouts();
            
            // While playing, each step schedules the next one after delayMillis: 1 when playing
            // forward, -1 when playing backward. Playback keeps going until an index leaves the
            // range or playState changes.
            if (this.activity.playState == PlaybackCommand.PLAY) {
            	this.activity.playbackHandler.sendEmptyMessageDelayed(1, this.activity.delayMillis);
            } else if (this.activity.playState == PlaybackCommand.BACK) {
            	this.activity.playbackHandler.sendEmptyMessageDelayed(-1, this.activity.delayMillis);
            }
        } else {
        	this.activity.resetPlayback();
        }
    }

};
