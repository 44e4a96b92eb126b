/*
 * Stand-in for the old Google Maps add-on's OverlayItem: a point with a snippet (the title that
 * its constructor takes is not kept: nothing reads it).
 */
package com.google.android.maps;

public class OverlayItem {
	private final GeoPoint point;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getSnippet() {
		return snippet;
	}
}
