/*
 * Models one row of the vehicle table, which holds a name, notes, two URI strings, weight,
 * drivetrain loss, drag coefficient, frontal area and a selected flag, and moves it between Java
 * fields and SQLite. Instance methods insert, update, refresh and delete act on the row whose _id
 * matches this object's id, so insert (or a row-reading factory) must run before the others can
 * reach a row. The static helpers read rows into new Vehicle objects or count, list and delete
 * them. Selection is kept exclusive: any write with selected set first clears the flag on every
 * row, and the run table is rewritten when a vehicle disappears.
 */
package com.quamenix.apps.mobile.android.Dynomaster.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DatabaseObject;

import java.util.ArrayList;
import java.util.Iterator;

public class Vehicle implements DatabaseObject {

    /**
     * Row key: 0 after the id-less constructor until insert stores the key SQLite returns.
     */
    private long id;
    private String vehicle = "";
    private String notes = "";
    /**
     * Neither constructor takes this flag, so every row reader sets it separately after building
     * the object.
     */
    private boolean selected = false;
    private String vehicleUri = null;
    private String iconUri = null;
    private float weight = 1664.0f;
    private int drivetrainLoss = 17;
    private float coeffDrag = 0.37f;
    private float frontalArea = 2.0067058f;

    public Vehicle(long id, String vehicle, String notes, String vehicleUri, String iconUri, float weight, int drivetrainLoss, float coeffDrag, float frontalArea) {
        super();
        this.id = id;
        this.vehicle = vehicle;
        this.notes = notes;
        this.vehicleUri = vehicleUri;
        this.iconUri = iconUri;
        this.weight = weight;
        this.drivetrainLoss = drivetrainLoss;
        this.coeffDrag = coeffDrag;
        this.frontalArea = frontalArea;
    }

    /**
     * For vehicles not yet stored: id stays 0 until insert succeeds.
     */
    public Vehicle(String vehicle, String notes, String vehicleUri, String iconUri, float weight, int drivetrainLoss, float coeffDrag, float frontalArea) {
        super();
        this.vehicle = vehicle;
        this.notes = notes;
        this.vehicleUri = vehicleUri;
        this.iconUri = iconUri;
        this.weight = weight;
        this.drivetrainLoss = drivetrainLoss;
        this.coeffDrag = coeffDrag;
        this.frontalArea = frontalArea;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getVehicleUri() {
        return vehicleUri;
    }

    public void setVehicleUri(String vehicleUri) {
        this.vehicleUri = vehicleUri;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public int getDrivetrainLoss() {
        return drivetrainLoss;
    }

    public void setDrivetrainLoss(int drivetrainLoss) {
        this.drivetrainLoss = drivetrainLoss;
    }

    public float getCoeffDrag() {
        return coeffDrag;
    }

    public void setCoeffDrag(float coeffDrag) {
        this.coeffDrag = coeffDrag;
    }

    public float getFrontalArea() {
        return frontalArea;
    }

    public void setFrontalArea(float frontalArea) {
        this.frontalArea = frontalArea;
    }

    /**
     * Runs that point at this vehicle are first moved to vehicle_id -1, so no run keeps the key of
     * a removed row; then the vehicle row goes, and the result is true if at least one row was
     * deleted.
     */
    @Override
    public boolean delete(SQLiteDatabase db) {
        ContentValues cValues = new ContentValues();
        cValues.put("vehicle_id",-1);
        db.update("run", cValues, "vehicle_id=" + id, null);

        return db.delete("vehicle", "_id=" + id, null) > 0;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Writes every field as a new row; the selected boolean goes into the row's selected column,
     * which the readers treat as selected only when it equals 1.
     */
    @Override
    public boolean insert(SQLiteDatabase db) {
        ContentValues cValues = new ContentValues();
        cValues.put("vehicle", vehicle);
        cValues.put("notes", notes);
        cValues.put("selected", selected);
        cValues.put("vehicle_uri", vehicleUri);
        cValues.put("icon_uri", iconUri);
        cValues.put("weight", weight);
        cValues.put("drivetrain_loss", drivetrainLoss);
        cValues.put("coeff_drag", coeffDrag);
        cValues.put("frontal_area", frontalArea);

        // Clearing all flags before the insert leaves the new row as the only one marked selected.
        if (this.selected)
            deselectAll(db);

        // SQLite returns -1 on failure, in which case id keeps its old value and the method
        // reports false.
        long retId = db.insert("vehicle", null, cValues);
        if (retId != -1) {
            id = retId;
            return true;
        }
        return false;
    }

    /**
     * Reloads the fields from the row with this id; if no row matches, every field keeps its
     * current value.
     */
    @Override
    public void refresh(SQLiteDatabase db) {
        Cursor c = db.query("vehicle", new String[] {"_id", "vehicle", "notes", "selected", "vehicle_uri", "icon_uri", "weight", "drivetrain_loss", "coeff_drag", "frontal_area"}, "_id=" + id,
                null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                vehicle = c.getString(1);
                notes = c.getString(2);
                vehicleUri = c.getString(4);
                iconUri = c.getString(5);
                weight = c.getFloat(6);
                drivetrainLoss = c.getInt(7);
                coeffDrag = c.getFloat(8);
                frontalArea = c.getFloat(9);
                // Only the value 1 counts as selected; 0 or any other number clears the flag.
                if (c.getShort(3) == 1) {
                    setSelected(true);
                } else {
                    setSelected(false);
                }
            }
        }
        c.close();
    }

    /**
     * Succeeds only when exactly one row has this id; with id 0 from an unsaved object no row
     * matches, so it returns false.
     */
    @Override
    public boolean update(SQLiteDatabase db) {
        ContentValues cValues = new ContentValues();
        cValues.put("vehicle", vehicle);
        cValues.put("notes", notes);
        cValues.put("selected", selected);
        cValues.put("vehicle_uri", vehicleUri);
        cValues.put("icon_uri", iconUri);
        cValues.put("weight", weight);
        cValues.put("drivetrain_loss", drivetrainLoss);
        cValues.put("coeff_drag", coeffDrag);
        cValues.put("frontal_area", frontalArea);

        // This also clears this row's own flag, but the update below writes it back as true.
        if (this.selected)
            deselectAll(db);

        int retVal = db.update("vehicle", cValues, "_id=" + id, null);
        if (retVal == 1)
            return true;
        return false;
    }

    /**
     * Clears the flag on every vehicle row; the result is true only when exactly one row changed,
     * for example three stored vehicles give 3 and so false, and no caller uses it.
     */
    private boolean deselectAll(SQLiteDatabase db) {
        ContentValues cValues = new ContentValues();
        cValues.put("selected", false);

        int retVal = db.update("vehicle", cValues, null, null);
        if (retVal == 1)
            return true;
        return false;
    }

    /**
     * Returns a cursor over all vehicles ordered by _id and already moved to the first row; the
     * caller owns it and must close it.
     */
    public static Cursor getVehicleCursor(SQLiteDatabase db) {
        Cursor c = db.query("vehicle", new String[] {"_id", "vehicle", "notes", "selected", "vehicle_uri", "icon_uri", "weight", "drivetrain_loss", "coeff_drag", "frontal_area"}, null,
                null, null, null, "_id");
        if (c != null)
            c.moveToFirst();

        return c;
    }

    /**
     * True when at least one run row still carries this vehicle id; only the _id column is
     * fetched, since existence is all that is tested.
     */
    public static boolean isVehicleLinkedToRun(long vehicleId, SQLiteDatabase db) {
        boolean bRun = false;

        Cursor c = db.query("run", new String[] {"_id"}, "vehicle_id=" + vehicleId, null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                bRun = true;
            }
        }

        c.close();

        return bRun;
    }

    /**
     * Returns null when no row has this id; otherwise a new object whose selected flag is set only
     * when the column holds 1.
     */
    public static Vehicle getVehicleById(long id, SQLiteDatabase db) {
        Vehicle vehicle = null;

        Cursor c = db.query("vehicle", new String[] {"_id", "vehicle", "notes", "selected", "vehicle_uri", "icon_uri", "weight", "drivetrain_loss", "coeff_drag", "frontal_area"}, "_id=" + id,
                null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                vehicle = new Vehicle(c.getLong(0), c.getString(1), c.getString(2), c.getString(4), c.getString(5), c.getFloat(6), c.getInt(7), c.getFloat(8), c.getFloat(9));
                if (c.getShort(3) == 1)
                    vehicle.setSelected(true);
            }
        }

        c.close();

        return vehicle;
    }

    /**
     * Takes the first row with selected=1 and returns null when none is marked; because it only
     * matches rows whose flag is 1, it can set selected to true without reading the column.
     */
    public static Vehicle getSelectedVehicle(SQLiteDatabase db) {
        Vehicle vehicle = null;

        Cursor c = db.query("vehicle", new String[] {"_id", "vehicle", "notes", "selected", "vehicle_uri", "icon_uri", "weight", "drivetrain_loss", "coeff_drag", "frontal_area"}, "selected=1",
                null, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                vehicle = new Vehicle(c.getLong(0), c.getString(1), c.getString(2), c.getString(4), c.getString(5), c.getFloat(6), c.getInt(7), c.getFloat(8), c.getFloat(9));
                vehicle.setSelected(true);
            }
        }

        c.close();

        return vehicle;
    }

    /**
     * A fresh cursor starts before the first row, so the moveToNext loop visits each row once; no
     * sort order is requested, and an empty table gives an empty list.
     */
    public static ArrayList<Vehicle> getAllVehicles(SQLiteDatabase db) {
        Cursor c = db.query("vehicle", new String[] {"_id", "vehicle", "notes", "selected", "vehicle_uri", "icon_uri", "weight", "drivetrain_loss", "coeff_drag", "frontal_area"}, null,
                null, null, null, null);

        ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
        while (c.moveToNext()) {
            Vehicle vehicle = new Vehicle(c.getLong(0), c.getString(1), c.getString(2), c.getString(4), c.getString(5), c.getFloat(6), c.getInt(7), c.getFloat(8), c.getFloat(9));
            if (c.getShort(3) == 1)
                vehicle.setSelected(true);

            vehicles.add(vehicle);
        }

        c.close();

        return vehicles;
    }

    /**
     * Fetches only the _id column, because only the number of rows is used.
     */
    public static int getAllVehiclesCount(SQLiteDatabase db) {
        Cursor c = db.query("vehicle", new String[] {"_id"}, null, null, null, null, null);

        int count = c.getCount();
        c.close();

        return count;
    }

    /**
     * Deletes through each object's delete so that linked runs are moved to vehicle_id -1 as well,
     * rather than removing the table contents directly.
     */
    public static void deleteAllVehicles(SQLiteDatabase db) {
        ArrayList<Vehicle> Vehicles = getAllVehicles(db);
        Iterator<Vehicle> iter = Vehicles.iterator();
        while (iter.hasNext()) {
            Vehicle vehicle = iter.next();
            vehicle.delete(db);
        }
    }
}
