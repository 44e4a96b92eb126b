/*
 * One GPS sample of a run: position, altitude, bearing, speed, longitudinal and lateral
 * acceleration and a timestamp, kept as a row of the "data" table. loadForRun reads every row of
 * one run sorted by time. insert writes a new row and records the generated id. compareTo orders
 * samples by time, so in-memory lists sort the same way as loaded ones. Each sample also holds a
 * GeoPoint in integer microdegrees built from its coordinates, and passes its speed into
 * PhysicsFormulas to get drag or acceleration power. The label lives only in memory, since neither
 * insert nor loadForRun touches it.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.maps.GeoPoint;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PhysicsFormulas;

import java.util.ArrayList;
import java.util.List;

public final class DataPoint implements Comparable {

    /**
     * Database id. It is 0 until insert succeeds or until the row is read by loadForRun.
     */
    private long rowId;
    private long runId;
    private double altitude;
    private float bearing;
    private double latitude;
    private double longitude;
    private float speed;
    private float accel;
    private float lateralAccel;
    private long time;
    /**
     * Coordinates scaled by 1e6 and truncated to int. It is built once in each constructor, and no
     * setter changes it afterwards.
     */
    private GeoPoint point;
    private String label;

    public DataPoint(long runId, double altitude, float bearing,
                     double latitude, double longitude,
                     float speed, float accel, float lateralAccel,
                     long time) {
        this.runId = runId;
        this.altitude = altitude;
        this.bearing = bearing;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;
        this.accel = accel;
        this.lateralAccel = lateralAccel;
        // The int cast truncates toward zero, so a latitude of 48.1234567 becomes 48123456
        // microdegrees.
        this.point = new GeoPoint(
                (int) (latitude * 1e6),
                (int) (longitude * 1e6));
    }

    public DataPoint(long runId, double altitude, float bearing,
                     GeoPoint point,
                     float speed, float accel, float lateralAccel,
                     long time) {
        this.runId = runId;
        this.altitude = altitude;
        this.bearing = bearing;
        // Latitude and longitude are derived from the GeoPoint's microdegrees, so they carry at
        // most six decimals. The point field is then rebuilt from these values rather than reusing
        // the argument.
        this.latitude = point.getLatitudeE6() / 1e6;
        this.longitude = point.getLongitudeE6() / 1e6;
        this.speed = speed;
        this.time = time;
        this.accel = accel;
        this.lateralAccel = lateralAccel;
        this.point = new GeoPoint(
                (int) (latitude * 1e6),
                (int) (longitude * 1e6));
    }

    /**
     * Only loadForRun calls this, so it can carry the stored row id along with the column values.
     */
    private DataPoint(long rowId, long runId, double altitude, float bearing,
                  double latitude, double longitude,
                  float speed, float accel, float lateralAccel, 
                  long time) {
        this.rowId = rowId;
        this.runId = runId;
        this.altitude = altitude;
        this.bearing = bearing;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.time = time;
        this.accel = accel;
        this.lateralAccel = lateralAccel;
        this.point = new GeoPoint(
                (int) (latitude * 1e6),
                (int) (longitude * 1e6));
    }

    public static List loadForRun(long runId, SQLiteDatabase db) {
        // The selection is built from runId, a long, and rows come back sorted by the time column.
        // The projection order fixes the indexes 0 to 9 that are read below.
        final Cursor c = db.query("data",
                new String[] {
                "_id",
                "run_id",
                "altitude",
                "bearing",
                "latitude",
                "longitude",
                "speed",
                "accel",
                "lateral_accel",
                "time" },
                "run_id=" + runId, null, null, null, "time");
        final ArrayList points = new ArrayList();
        while (c.moveToNext()) {
            // Indexes follow the projection: 0 is _id, 1 is run_id, and so on up to 9 for time.
            final DataPoint sample = new DataPoint(c.getLong(0), c.getLong(1),
                    c.getDouble(2), c.getFloat(3),
                    c.getDouble(4), c.getDouble(5),
                    c.getFloat(6), c.getFloat(7), c.getFloat(8),
                    c.getLong(9));
            points.add(sample);
        }
        // The cursor is closed after the last row. A run with no rows gives an empty list.
        c.close();
        return points;
    }

    /**
     * Uses only this sample's speed. The argument order of this formula differs from
     * calcFromSpeedAndTime, where previousSpeed comes before speed.
     */
    public final float calcFromSpeed(float airDensity, float frontalArea, float dragCoefficient) {
        return PhysicsFormulas.dragPower(airDensity, speed, frontalArea, dragCoefficient);
    }

    /**
     * Passes previousSpeed before this sample's own speed, together with mass, the distance
     * covered and the elapsed time. The caller must therefore supply the values of the earlier
     * sample.
     */
    public final float calcFromSpeedAndTime(float mass, float previousSpeed, float distance, long deltaTime) {
        return PhysicsFormulas.accelerationPower(mass, previousSpeed, speed, distance, deltaTime);
    }

    public final long getRunId() {
        return runId;
    }

    /**
     * Setters change only this object. The stored row changes only through insert, which always
     * writes a new row.
     */
    public final void setSpeed(float s) {
        speed = s;
    }

    public final void setRunId(long id) {
        runId = id;
    }

    public final void setLabel(String l) {
        label = l;
    }

    /**
     * rowId is not put into the values, so the database assigns a new id on each call. When
     * db.insert returns -1 the row was not written, and rowId keeps its old value.
     */
    public final boolean insert(SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("run_id", Long.valueOf(runId));
        values.put("altitude", Double.valueOf(altitude));
        values.put("bearing", Float.valueOf(bearing));
        values.put("latitude", Double.valueOf(latitude));
        values.put("longitude", Double.valueOf(longitude));
        values.put("speed", Float.valueOf(speed));
        values.put("accel", Float.valueOf(accel));
        values.put("lateral_accel", Float.valueOf(lateralAccel));
        values.put("time", Long.valueOf(time));
        final long result = db.insert("data", null, values);
        if (result != -1) {
            rowId = result;
            return true;
        }
        return false;
    }

    public final float getAccel() {
        return accel;
    }

    public final void setTime(long t) {
        time = t;
    }

    /**
     * Zeroes the acceleration in memory only.
     */
    public final void clearAccel() {
        accel = 0;
    }

    /**
     * Compares by time alone, so a sample at 1000 ms sorts before one at 1500 ms. Two samples with
     * equal times compare as 0 whatever their other fields hold. The cast throws
     * ClassCastException for an argument that is not a DataPoint.
     */
    public final int compareTo(Object o) {
        DataPoint sample = (DataPoint) o;
        return time < sample.time ? -1 : time > sample.time ? 1 : 0;
    }

    public final float getLateralAccel() {
        return lateralAccel;
    }

    public final long getTime() {
        return time;
    }

    public final double getAltitude() {
        return altitude;
    }

    public final float getBearing() {
        return bearing;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final float getSpeed() {
        return speed;
    }

    public final GeoPoint getPoint() {
        return point;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Lists the same fields that insert stores, in the same order. It leaves out rowId, label and
     * point.
     */
    public final String toString() {
        StringBuffer s = new StringBuffer();
        s.append("run_id").append("=").append(runId).append(",");
        s.append("altitude").append("=").append(altitude).append(",");
        s.append("bearing").append("=").append(bearing).append(",");
        s.append("latitude").append("=").append(latitude).append(",");
        s.append("longitude").append("=").append(longitude).append(",");
        s.append("speed").append("=").append(speed).append(",");
        s.append("accel").append("=").append(accel).append(",");
        s.append("lateral_accel").append("=").append(lateralAccel).append(",");
        s.append("time").append("=").append(time);
        return s.toString();
    }
}
