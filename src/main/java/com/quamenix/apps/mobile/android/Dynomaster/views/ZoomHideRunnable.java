/*
 * Deferred task that hides the zoom controls once they lack focus; while they keep focus it
 * removes any pending hideControlsTask and posts it again after zoomControlsTimeout, so only one
 * stays queued.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.widget.ZoomControls;

final class ZoomHideRunnable implements Runnable
{
	private DragZoomView zoomView;
	private ZoomControls zoomControls;
	
	public ZoomHideRunnable(DragZoomView zoomView, ZoomControls zoomControls)
	{
		this.zoomView = zoomView;
		this.zoomControls = zoomControls;
	}

	public final void run()
	{
		if (!this.zoomControls.hasFocus())
		{
            this.zoomControls.hide();
        }
        else
        {
			zoomView.handler.removeCallbacks(zoomView.hideControlsTask);
			zoomView.handler.postDelayed(zoomView.hideControlsTask, DragZoomView.zoomControlsTimeout);
        }
	}
}
