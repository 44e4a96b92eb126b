/*
 * Click listener that ignores which view was clicked and calls zoomOut on the DragZoomView it was
 * built with.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.view.View;

final class DragZoomFirstClickListener implements View.OnClickListener
{
	private DragZoomView zoomView;
	
	DragZoomFirstClickListener(DragZoomView zoomView)
	{
		this.zoomView = zoomView;
	}
	
    public final void onClick(View view)
	{
		this.zoomView.zoomOut();
	}
}
