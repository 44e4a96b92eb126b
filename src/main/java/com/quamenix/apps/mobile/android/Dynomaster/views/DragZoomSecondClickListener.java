/*
 * Click listener that ignores which view was clicked and calls zoomIn on the DragZoomView it was
 * built with.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.view.View;

final class DragZoomSecondClickListener implements View.OnClickListener
{
	private DragZoomView zoomView;
	
	DragZoomSecondClickListener(DragZoomView zoomView)
	{
		this.zoomView = zoomView;
	}
	
    public final void onClick(View view)
	{
		this.zoomView.zoomIn();
	}
}
