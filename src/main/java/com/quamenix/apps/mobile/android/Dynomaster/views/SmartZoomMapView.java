/*
 * Map view that renders a frame only while the zoom level is within the map's maximum. Otherwise
 * it resets the controller's zoom and skips that frame, leaving a later draw to render at the
 * corrected level.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

public class SmartZoomMapView extends MapView {

	public SmartZoomMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public SmartZoomMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
	public void draw(Canvas canvas) {
		// Clamp the zoom level; if drawing fails, step back one zoom level
		try {
			if (getZoomLevel() <= getMaxZoomLevel()) {
				super.draw(canvas);
			} else {
				getController().setZoom(getMaxZoomLevel());
			}
		} catch (Throwable t) {
			// Catches every Throwable, including Errors; repeated failures lower the zoom by one
			// level per failed draw.
			getController().setZoom(getZoomLevel()-1);
		}
	}

}
