/*
 * A vehicle profile stored as a row of the "vehicle" table. It holds a name, notes, two URI
 * strings, weight, drivetrain loss, drag coefficient, frontal area and a selected flag. Static
 * finders build instances from cursor rows, and insert and update write every field back. When the
 * vehicle being saved is selected, every row is unselected first, which leaves the saved one as
 * the selected vehicle. delete first sets vehicle_id to -1 in runs that point at this vehicle,
 * then removes the row. Setters change only the object until insert or update is called.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

public final class Vehicle {

    /**
     * 0 until insert succeeds or the object comes from a query. update and delete match rows by
     * this value.
     */
    private long rowId;
    private String name = "";
    private String notes = "";
    private boolean selected = false;
    private String vehicleUri = null;
    private String iconUri = null;
    /**
     * These defaults are used by the public constructor. The private constructor overwrites them
     * with stored values.
     */
    private float weight = 1500;
    private int drivetrainLoss = 17;
    private float coeffDrag = 0.37F;
    private float frontalArea = 2.0067058F;

    private Vehicle(long rowId, String name, String notes,
                    String vehicleUri, String iconUri,
                    float weight, int drivetrainLoss,
                    float coeffDrag, float frontalArea) {
        this.rowId = rowId;
        this.name = name;
        this.notes = notes;
        this.vehicleUri = vehicleUri;
        this.iconUri = iconUri;
        this.weight = weight;
        this.drivetrainLoss = drivetrainLoss;
        this.coeffDrag = coeffDrag;
        this.frontalArea = frontalArea;
    }

    /**
     * Creates an unsaved vehicle with null notes and the default physical values. Call insert to
     * give it a row id.
     */
    public Vehicle(String name) {
        this.name = name;
        this.notes = null;
    }

    public static Vehicle findById(long id, SQLiteDatabase db) {
        final Cursor c = db.query("vehicle",
                new String[] {
                    "_id",
                    "vehicle",
                    "notes",
                    "selected",
                    "vehicle_uri",
                    "icon_uri",
                    "weight",
                    "drivetrain_loss",
                    "coeff_drag",
                    "frontal_area" },
                "_id=" + id, null, null, null, null);
        Vehicle vehicle = null;
        // Returns null when no row has this id. The selected flag is read from column 3 and is
        // true only when that column equals 1.
        if (c != null && c.moveToFirst()) {
            vehicle = new Vehicle(c.getLong(0),
                                  c.getString(1),
                                  c.getString(2),
                                  c.getString(4), c.getString(5),
                                  c.getFloat(6),
                                  c.getInt(7),
                                  c.getFloat(8),
                                  c.getFloat(9));
            if (c.getShort(3) == 1) {
                vehicle.selected = true;
            }
        }
        c.close();
        return vehicle;
    }

    /**
     * Takes the first row with selected=1. If several rows are flagged, the database decides which
     * one comes first. Returns null when no vehicle is selected.
     */
    public static Vehicle findSelected(SQLiteDatabase db) {
        final Cursor c = db.query("vehicle",
                new String[] {
                    "_id",
                    "vehicle",
                    "notes",
                    "selected",
                    "vehicle_uri",
                    "icon_uri",
                    "weight",
                    "drivetrain_loss",
                    "coeff_drag",
                    "frontal_area" },
                "selected=1", null, null, null, null);
        Vehicle vehicle = null;
        if (c != null && c.moveToFirst()) {
            vehicle = new Vehicle(c.getLong(0),
                                  c.getString(1),
                                  c.getString(2),
                                  c.getString(4), c.getString(5),
                                  c.getFloat(6),
                                  c.getInt(7),
                                  c.getFloat(8),
                                  c.getFloat(9));
            // The query already matched selected=1, so the flag is set without reading the column.
            vehicle.selected = true;
        }
        c.close();
        return vehicle;
    }

    public static ArrayList loadAll(SQLiteDatabase db) {
        // No order is given, so rows come back in whatever order the database returns them.
        final Cursor c = db.query("vehicle",
                new String[] {
                    "_id",
                    "vehicle",
                    "notes",
                    "selected",
                    "vehicle_uri",
                    "icon_uri",
                    "weight",
                    "drivetrain_loss",
                    "coeff_drag",
                    "frontal_area" },
                null, null, null, null, null);
        final ArrayList vehicles = new ArrayList();
        Vehicle vehicle;
        while (c.moveToNext()) {
            vehicle = new Vehicle(c.getLong(0),
                                  c.getString(1),
                                  c.getString(2),
                                  c.getString(4), c.getString(5),
                                  c.getFloat(6),
                                  c.getInt(7),
                                  c.getFloat(8),
                                  c.getFloat(9));
            if (c.getShort(3) == 1) {
                vehicle.selected = true;
            }
            vehicles.add(vehicle);
        }
        c.close();
        return vehicles;
    }

    /**
     * Deletes through delete() one vehicle at a time, so each vehicle's runs are detached before
     * its row is removed.
     */
    public static void deleteAll(SQLiteDatabase db) {
        final ArrayList vehicles = loadAll(db);
        final Iterator iterator = vehicles.iterator();
        while (iterator.hasNext()) {
            ((Vehicle) iterator.next()).delete(db);
        }
    }

    /**
     * Writes selected=false to every vehicle row. insert and update ignore the result.
     */
    private static boolean clearSelection(SQLiteDatabase db) {
        // unselect every vehicle
        ContentValues values = new ContentValues();
        values.put("selected", Boolean.valueOf(false));
        return db.update("vehicle", values, null, null) == 1;
    }

    public final String getName() {
        return name;
    }

    public final void setWeight(float f) {
        weight = f;
    }

    public final void setDrivetrainLoss(int i) {
        drivetrainLoss = i;
    }

    public final void setName(String s) {
        name = s;
    }

    public final void setSelected(boolean b) {
        selected = b;
    }

    /**
     * Runs are kept but lose their link, with vehicle_id set to -1. Returns true when at least one
     * vehicle row was removed.
     */
    public final boolean delete(SQLiteDatabase db) {
        // clear relationship in any runs
        ContentValues values = new ContentValues();
        values.put("vehicle_id", Integer.valueOf(-1));
        db.update("run", values,
                  "vehicle_id=" + rowId, null);
        return db.delete("vehicle",
                "_id=" + rowId, null) > 0;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setCoeffDrag(float f) {
        coeffDrag = f;
    }

    public final void setNotes(String s) {
        notes = s;
    }

    /**
     * rowId is not written, so each call adds a new row. On success the generated id is kept; when
     * insert returns -1, rowId stays unchanged.
     */
    public final boolean insert(SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("vehicle", name);
        values.put("notes", notes);
        // Booleans go in through ContentValues and are read back by comparing the column with 1.
        values.put("selected", Boolean.valueOf(selected));
        values.put("vehicle_uri", vehicleUri);
        values.put("icon_uri", iconUri);
        values.put("weight", Float.valueOf(weight));
        values.put("drivetrain_loss", Integer.valueOf(drivetrainLoss));
        values.put("coeff_drag", Float.valueOf(coeffDrag));
        values.put("frontal_area", Float.valueOf(frontalArea));
        // Unselecting every row before the write is what leaves this vehicle as the only selected
        // one. A vehicle saved with selected false leaves the other rows as they are.
        if (selected == true) {
            clearSelection(db);
        }
        final long result = db.insert("vehicle", null, values);
        if (result != -1) {
            rowId = result;
            return true;
        }
        return false;
    }

    public final void setFrontalArea(float f) {
        frontalArea = f;
    }

    public final void setVehicleUri(String s) {
        vehicleUri = s;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * Returns true only when exactly one row with this rowId was changed.
     */
    public final boolean update(SQLiteDatabase db) {
        final ContentValues values = new ContentValues();
        values.put("vehicle", name);
        values.put("notes", notes);
        values.put("selected", Boolean.valueOf(selected));
        values.put("vehicle_uri", vehicleUri);
        values.put("icon_uri", iconUri);
        values.put("weight", Float.valueOf(weight));
        values.put("drivetrain_loss", Integer.valueOf(drivetrainLoss));
        values.put("coeff_drag", Float.valueOf(coeffDrag));
        values.put("frontal_area", Float.valueOf(frontalArea));
        // The clearing runs before the update, and it happens even when no row has this rowId.
        if (selected == true) {
            clearSelection(db);
        }
        return db.update("vehicle", values,
                "_id=" + rowId, null) == 1;
    }

    public final float getWeight() {
        return weight;
    }

    public final void setIconUri(String s) {
        iconUri = s;
    }

    public final String getVehicleUri() {
        return vehicleUri;
    }

    public final String getIconUri() {
        return iconUri;
    }

    public final int getDrivetrainLoss() {
        return drivetrainLoss;
    }

    public final float getCoeffDrag() {
        return coeffDrag;
    }

    public final float getFrontalArea() {
        return frontalArea;
    }

    public final long getRowId() {
        return rowId;
    }
}
