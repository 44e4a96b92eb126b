/*
 * Stand-in for the old Google Maps add-on's Projection: spherical Web Mercator, 256 pixels for
 * the whole world at zoom 0, doubling each level, with the map's centre at the view's centre.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final double worldPixels;
	private final double centerX, centerY;
	private final int halfWidth, halfHeight;

	Projection(GeoPoint center, int zoom, int width, int height) {
		worldPixels = 256d * (1L << zoom);
		centerX = x(center.getLongitudeE6());
		centerY = y(center.getLatitudeE6());
		halfWidth = width / 2;
		halfHeight = height / 2;
	}

	private double x(int longitudeE6) {
		return (longitudeE6 / 1E6 + 180d) / 360d * worldPixels;
	}

	private double y(int latitudeE6) {
		double lat = Math.toRadians(latitudeE6 / 1E6);
		return (1d - Math.log(Math.tan(lat) + 1d / Math.cos(lat)) / Math.PI) / 2d * worldPixels;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(x(in.getLongitudeE6()) - centerX + halfWidth);
		out.y = (int) Math.round(y(in.getLatitudeE6()) - centerY + halfHeight);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double lon = (x - halfWidth + centerX) / worldPixels * 360d - 180d;
		double n = Math.PI * (1d - 2d * (y - halfHeight + centerY) / worldPixels);
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}
}
