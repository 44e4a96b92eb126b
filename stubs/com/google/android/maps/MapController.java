/*
 * Stand-in for the old Google Maps add-on's MapController: holds the centre and zoom level of its
 * MapView and redraws the view when they change. No animation: animateTo moves at once.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Clamps to 1..the view's maximum zoom level, and returns the new level. */
	public int setZoom(int zoomLevel) {
		zoom = Math.max(1, Math.min(zoomLevel, mapView.getMaxZoomLevel()));
		mapView.invalidate();
		return zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public boolean zoomIn() {
		int before = zoom;
		return setZoom(zoom + 1) != before;
	}

	public boolean zoomOut() {
		int before = zoom;
		return setZoom(zoom - 1) != before;
	}
}
