package com.quamenix.apps.mobile.android.Dynomaster.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A route marker item
 */
public final class RouteMarkerItem extends OverlayItem {

	/**
	 * generate a route marker
	 * @param point of the marker
	 * @param snippet String text
	 */
	public RouteMarkerItem(GeoPoint point, String snippet) {
		// The title is null; only the snippet is shown in the info view.
		super(point, null, snippet);
	}
	
}
