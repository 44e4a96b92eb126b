package com.quamenix.apps.mobile.android.Dynomaster.math;

import com.google.android.maps.GeoPoint;

/**
 * Mutable Earth-centered, Earth-fixed point in meters. The fields are public and also reachable
 * through the getters and setters.
 */
public class ECEFPoint {

    public double x;
    public double y;
    public double z;

    /**
     * @param x x coordinate in meters
     * @param y y coordinate in meters
     * @param z z coordinate in meters
     */
    public ECEFPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return "ECEFPoint: x=" + x + " y=" + y + " z=" + z;
    }

    /**
     * Convenience method to allow passing of a GeoPoint.
     *
     * @param point GeoPoint to be converted to ECEFPoint.
     * @param alt   Altitude of point in meters
     * @return ECEFPoint Point in ECEF coordinates.
     * @see toECEF(double, double, double)
     */
    public static ECEFPoint toECEF(GeoPoint point, double alt) {
        // GeoPoint stores microdegrees as ints, so 37422006 becomes 37.422006 degrees.
        return toECEF((double) point.getLatitudeE6() / 1000000, (double) point.getLongitudeE6() / 1000000,
                alt);
    }

    /**
     * Converts a latitude/longitude to an ECEF (Earth Centered Earth Fixed) Point
     * on the surface of the ellipsoid; the altitude is not applied.
     *
     * @param lat Latitude in degrees
     * @param lon Longitude in degrees
     * @param alt Altitude in meters
     * @return ECEFPoint Point in ECEF coordinates.
     */
    public static ECEFPoint toECEF(double lat, double lon, double alt) {
        // a and b are the equatorial and polar semi-axes; esq is the first eccentricity squared,
        // about 0.00669.
        double a = 6378137d;
        double b = 6356752.3142d;
        double esq = (a * a - b * b) / (a * a);

        lon = Math.toRadians(lon);
        lat = Math.toRadians(lat);

        // height above the ellipsoid is taken as zero
        double h = 0.0;

        // compute the Radius of curvature in the prime vertical
        double N = a / Math.sqrt(1 - (Math.sin(lat) * Math.sin(lat) * esq));

        // compute cartesian (geocentric) coordinates given (curvilinear) geodetic
        // coordinates lat, lon + height
        double x = (N + h) * Math.cos(lat) * Math.cos(lon);
        // Latitude 0, longitude 0 gives (6378137, 0, 0); latitude 90 gives a z equal to b.
        double y = (N + h) * Math.cos(lat) * Math.sin(lon);
        double z = (N * (1 - esq) + h) * Math.sin(lat);

        return new ECEFPoint(x, y, z);
    }

    /**
     * Convert ECEFPoint to GeoPoint (Lat/Lon)
     *
     * @param ecefPoint Point in ECEF coordinates
     * @return Point in geographical coordinates (lat/lon)
     */
    public static GeoPoint toGeoPoint(ECEFPoint ecefPoint) {
        // C_GRS80_Req holds the same polar semi-axis as b in toECEF, so both directions use one
        // ellipsoid. C_GRS80_E1SQ is the second eccentricity squared.
        double C_GRS80_A = 6378137d;
        double C_GRS80_Req = 6356752.3142d;

        double C_GRS80_ESQ = (C_GRS80_A * C_GRS80_A - C_GRS80_Req * C_GRS80_Req) / (C_GRS80_A * C_GRS80_A);
        double C_GRS80_E1SQ = (C_GRS80_A * C_GRS80_A - C_GRS80_Req * C_GRS80_Req) / (C_GRS80_Req * C_GRS80_Req);
        double C_GRS80_BE1SQ = C_GRS80_Req * C_GRS80_E1SQ;
        double C_GRS80_AESQ = C_GRS80_A * C_GRS80_ESQ;

        double AD_C = 1.0026000;

        double x = ecefPoint.getX();
        double y = ecefPoint.getY();
        double z = ecefPoint.getZ();

        // r is the distance from the polar axis. atan2 gives longitude from -180 to 180 degrees.
        double rSq = x * x + y * y;
        double r = Math.sqrt(rSq);
        double longitude = Math.toDegrees(Math.atan2(y, x));

        // Bowring's method: initial estimate followed by one correction step
        double t0 = AD_C * z;
        double s0 = Math.sqrt(t0 * t0 + rSq);
        double sinB0 = t0 / s0;
        double cosB0 = r / s0;

        double sin3B0 = sinB0 * (sinB0 * sinB0);
        double t1 = sin3B0 * C_GRS80_BE1SQ + z;
        double cos3B0 = cosB0 * (cosB0 * cosB0);
        double sum = r - cos3B0 * C_GRS80_AESQ;
        double s1 = Math.sqrt(t1 * t1 + sum * sum);
        double sinP1 = t1 / s1;
        double cosP1 = sum / s1;

        // atan of the ratio, rather than atan2, keeps latitude within ±90 degrees.
        double latitude = Math.toDegrees(Math.atan(sinP1 / cosP1));

        // The int casts truncate toward zero to whole microdegrees.
        int lat = (int) (latitude * 1e6);
        int lon = (int) (longitude * 1e6);

        return new GeoPoint(lat, lon);
    }

    /**
     * Order is x, y, z.
     */
    public double[] toArray() {
        return new double[]{x, y, z};
    }
}
