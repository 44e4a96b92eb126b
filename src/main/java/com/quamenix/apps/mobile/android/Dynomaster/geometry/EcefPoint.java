package com.quamenix.apps.mobile.android.Dynomaster.geometry;

import com.google.android.maps.GeoPoint;

/**
 * A point in three dimensional (X, Y, Z) space in the Earth Centered Earth
 * Fixed (ECEF) coordinate system.
 */
public final class EcefPoint {
	public double ecefX;
	public double ecefY;
	public double ecefZ;

	/**
	 * Create a 3D vector from the given X, Y, and Z coordinates.
	 * @param x X coordinate.
	 * @param y Y coordinate.
	 * @param z Z coordinate.
	 */
	public EcefPoint(double x, double y, double z){
		this.ecefX = x;
		this.ecefY = y;
		this.ecefZ = z;
	}
	
	/**
	 * Converts the latitude and longitude coordinates to locations in space
	 * using an ellipsoidal earth model.
	 * @param lat Latitude in decimal degrees.
	 * @param lon Longitude in decimal degrees.
	 * @return The resulting point in 3D space.
	 */
	public static EcefPoint fromLatLon(double lat, double lon){
		double lonRad = Math.toRadians(lon);
		double latRad = Math.toRadians(lat);
		
		double cosPhi = Math.cos(latRad);
		double sinPhi = Math.sin(latRad);
		
		/* Semi-major axis and squared eccentricity of the ellipsoid */
		final double a = 6378137.0d;
		final double eSquared = 0.006694380004260827d;
		
		/* Prime vertical radius of curvature */
		final double N = a / Math.sqrt(1 - (eSquared * (sinPhi * sinPhi)));
		
		double x = N * cosPhi * Math.cos(lonRad);
		double y = N * cosPhi * Math.sin(lonRad);
		// The polar term is scaled by (1 - e²) because the ellipsoid is flattened. The + 0 is the
		// height term, so points lie on the ellipsoid surface. At lat 0, lon 0: x = 6378137, y =
		// 0, z = 0.
		double z = ((1 - eSquared) * N + 0) * sinPhi;
		
		return new EcefPoint(x, y, z);
	}
	
	public static EcefPoint fromGeoPoint(GeoPoint p){
		// Microdegrees become degrees, for example 37422000 becomes 37.422.
		final double lat = p.getLatitudeE6() / 1E6;
		final double lon = p.getLongitudeE6() / 1E6;
		return EcefPoint.fromLatLon(lat, lon);
	}
	
	public final double[] toArray(){
		return new double[] { this.ecefX, this.ecefY, this.ecefZ };
	}
	
	@Override
	public String toString(){
		StringBuilder contents = new StringBuilder("ECEFPoint: ")
				.append("x=").append(ecefX).append(" ")
				.append("y=").append(ecefY).append(" ")
				.append("z=").append(ecefZ);
		return contents.toString();
	}
}
