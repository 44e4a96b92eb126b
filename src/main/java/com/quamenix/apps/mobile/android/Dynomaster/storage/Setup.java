/*
 * Maps rows of the setup table to CarSetup or BikeSetup objects and writes them back. Every finder
 * goes through query, which reads rows in _id order, builds each object in fromCursor and copies
 * the selected column onto it. Insert and update take their columns from the subclass's
 * toContentValues and, when this object is selected, first reset selected on every row. An object
 * whose id is 0 has no row yet, so save inserts it and insert stores the new row id; delete
 * detaches runs from the row before removing it.
 */
package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * One row of the setup table: type 0 is a car (CarSetup), type 1 a motorcycle (BikeSetup). As with
 * vehicles, at most one row holds selected=1: insert and update clear every row first.
 */
public abstract class Setup implements Cloneable {

	/**
	 * Zero until insert stores the row id that SQLite returns; save reads zero as "not yet
	 * stored".
	 */
	protected long id;
	/**
	 * Set by the subclass constructor; fromCursor reads 1 as a motorcycle and any other value as a
	 * car.
	 */
	protected int type;
	protected String name;
	protected String raceEngineer;
	protected String generalNotes;
	/**
	 * No constructor takes this: query sets it from the selected column after building the object,
	 * and insert and update read it to decide whether to clear the other rows first.
	 */
	protected boolean selected = false;

	/**
	 * Leaves id at 0, so the first save of such an object inserts a row.
	 */
	protected Setup(int type, String name) {
		this.type = type;
		this.name = name;
	}

	protected Setup(long id, int type, String name) {
		this(type, name);
		this.id = id;
	}

	protected Setup(long id, int type, String name, String raceEngineer, String generalNotes) {
		this(id, type, name);
		this.raceEngineer = raceEngineer;
		this.generalNotes = generalNotes;
	}

	/** Puts every column of the row but the id. */
	protected abstract void toContentValues(ContentValues values);

	/**
	 * A shallow copy that keeps the id, so saving the clone writes over the original's row instead
	 * of adding one. The AssertionError cannot be reached while the class implements Cloneable.
	 */
	@Override
	public Setup clone() {
		try {
			return (Setup) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public static Setup load(long id, SQLiteDatabase db) {
		return findById(id, db);
	}

	/** Returns null when no row has this id. */
	public static Setup findById(long id, SQLiteDatabase db) {
		// The id is bound as an argument rather than joined into the SQL; _id is unique, so the
		// list holds zero or one entry.
		final ArrayList<Setup> setups = query(db, "_id=?", new String[] { String.valueOf(id) });
		return setups.isEmpty() ? null : setups.get(0);
	}

	/** Returns the selected setup, or null when none is selected. */
	public static Setup findSelected(SQLiteDatabase db) {
		// If several rows held selected=1, the _id ordering in query makes this return the one
		// with the lowest id.
		final ArrayList<Setup> setups = query(db, "selected=1", null);
		return setups.isEmpty() ? null : setups.get(0);
	}

	public static ArrayList<Setup> loadAll(SQLiteDatabase db) {
		return query(db, null, null);
	}

	/** Adds the default set of setups: an empty car and an empty motorcycle setup. */
	public static void populateDefaults(SQLiteDatabase db) {
		new CarSetup("Default car").insert(db);
		new BikeSetup("Default motorcycle").insert(db);
	}

	private static ArrayList<Setup> query(SQLiteDatabase db, String where, String[] args) {
		final ArrayList<Setup> setups = new ArrayList<Setup>();
		// A null where reads every row; ordering by _id keeps loadAll and the finders stable from
		// call to call.
		final Cursor c = db.query("setup", null, where, args, null, null, "_id");
		while (c.moveToNext()) {
			final Setup setup = fromCursor(c);
			// Any stored value other than 1, including the false written by clearSelection, reads
			// as not selected.
			setup.selected = c.getInt(c.getColumnIndexOrThrow("selected")) == 1;
			setups.add(setup);
		}
		// Closed only after the loop, because fromCursor reads the cursor's current row.
		c.close();
		return setups;
	}

	private static Setup fromCursor(Cursor c) {
		final long id = c.getLong(c.getColumnIndexOrThrow("_id"));
		// Only type 1 takes the motorcycle branch. The table must hold every column named in both
		// branches, since getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
		if (c.getInt(c.getColumnIndexOrThrow("type")) == 1) {
			return new BikeSetup(id, text(c, "name"), text(c, "race_engineer"), text(c, "general_notes"),
				text(c, "front_pads"),
				text(c, "rear_pads"), text(c, "front_rotors"), text(c, "rear_rotors"), real(c, "brake_bias"),
				text(c, "brake_notes"), text(c, "fork_oil_weight"), text(c, "rear_shock_oil_weight"),
				real(c, "fork_height"), real(c, "rider_sag_front"), real(c, "rider_sag_rear"),
				real(c, "static_sag_front"), real(c, "static_sag_rear"), text(c, "front_shocks"),
				text(c, "rear_shocks"), text(c, "front_springs"), text(c, "rear_springs"),
				real(c, "spring_rate_front"), real(c, "spring_rate_rear"), real(c, "compression_front"),
				real(c, "compression_rear"), real(c, "rebound_front"), real(c, "rebound_rear"),
				real(c, "preload_front"), real(c, "preload_rear"), real(c, "ride_height_front"),
				real(c, "ride_height_rear"), text(c, "suspension_notes"), text(c, "map"), real(c, "air_fuel"),
				real(c, "boost"), real(c, "gear_ratio"), text(c, "engine_notes"), text(c, "tires_front"),
				text(c, "tires_rear"), text(c, "compound_front"), text(c, "compound_rear"),
				real(c, "diameter_front"), real(c, "diameter_rear"), real(c, "pressure_rear"),
				real(c, "pressure_front"), text(c, "tire_notes"));
		}
		return new CarSetup(id, text(c, "name"), text(c, "race_engineer"), text(c, "general_notes"),
				text(c, "front_pads"),
				text(c, "rear_pads"), text(c, "front_rotors"), text(c, "rear_rotors"), real(c, "brake_bias"),
				text(c, "brake_notes"), text(c, "front_shocks"), text(c, "rear_shocks"),
				text(c, "front_springs"), text(c, "rear_springs"), real(c, "compression_lf"),
				real(c, "compression_rf"), real(c, "compression_lr"), real(c, "compression_rr"),
				real(c, "rebound_lf"), real(c, "rebound_rf"), real(c, "rebound_lr"), real(c, "rebound_rr"),
				real(c, "front_sway"), real(c, "rear_sway"), real(c, "caster_lf"), real(c, "caster_rf"),
				real(c, "caster_lr"), real(c, "caster_rr"), real(c, "camber_lf"), real(c, "camber_rf"),
				real(c, "camber_lr"), real(c, "camber_rr"), real(c, "toe_front"), real(c, "toe_rear"),
				real(c, "ride_height_lf"), real(c, "ride_height_rf"), real(c, "ride_height_lr"),
				real(c, "ride_height_rr"), real(c, "corner_weight_lf"), real(c, "corner_weight_rf"),
				real(c, "corner_weight_lr"), real(c, "corner_weight_rr"), text(c, "suspension_notes"),
				text(c, "map"), real(c, "air_fuel"), real(c, "boost"), real(c, "gear_ratio"),
				text(c, "engine_notes"), text(c, "tires"), real(c, "pressure_lf"), real(c, "pressure_rf"),
				real(c, "pressure_lr"), real(c, "pressure_rr"), text(c, "tire_notes"));
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static float real(Cursor c, String column) {
		return c.getFloat(c.getColumnIndexOrThrow(column));
	}

	/**
	 * No where clause: every row of the table is updated, so afterwards none is selected.
	 */
	private static void clearSelection(SQLiteDatabase db) {
		final ContentValues values = new ContentValues();
		values.put("selected", Boolean.FALSE);
		db.update("setup", values, null, null);
	}

	/** Stores a new row and takes its id; false when the insert failed. */
	public boolean insert(SQLiteDatabase db) {
		final ContentValues values = new ContentValues();
		toContentValues(values);
		// Clearing before the write means no older row stays selected beside this one.
		if (selected) {
			clearSelection(db);
		}
		final long result = db.insert("setup", null, values);
		// SQLiteDatabase.insert reports failure as -1; the id then keeps its old value, so a later
		// save tries to insert again.
		if (result == -1) {
			return false;
		}
		id = result;
		return true;
	}

	public boolean update(SQLiteDatabase db) {
		final ContentValues values = new ContentValues();
		toContentValues(values);
		if (selected) {
			clearSelection(db);
		}
		// True only when exactly one row has this id; with id 0 or an already deleted row nothing
		// matches and the result is false.
		return db.update("setup", values, "_id=?", new String[] { String.valueOf(id) }) == 1;
	}

	/** Deletes the row; runs that used it keep setup_id -1. */
	public boolean delete(SQLiteDatabase db) {
		final ContentValues values = new ContentValues();
		// Runs that point at this setup are set to -1 before the row goes. The object keeps its id
		// afterwards, so a later save calls update, matches no row and returns false.
		values.put("setup_id", Integer.valueOf(-1));
		db.update("run", values, "setup_id=?", new String[] { String.valueOf(id) });
		return db.delete("setup", "_id=?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Inserts a setup that has no row yet, else updates its row. */
	public boolean save(SQLiteDatabase db) {
		// Example: new CarSetup("Track") has id 0, so its first save inserts and takes the new id,
		// say 3; its next save updates row 3.
		return id == 0 ? insert(db) : update(db);
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRaceEngineer() {
		return raceEngineer;
	}

	public void setRaceEngineer(String raceEngineer) {
		this.raceEngineer = raceEngineer;
	}

	public String getGeneralNotes() {
		return generalNotes;
	}

	public void setGeneralNotes(String generalNotes) {
		this.generalNotes = generalNotes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * setCurrent, setEnabled and setActive all write the same selected flag, and isActive reads
	 * it; none of them reaches the database until insert, update or save.
	 */
	public void setCurrent(boolean current) {
		setSelected(current);
	}

	public void setEnabled(boolean enabled) {
		setSelected(enabled);
	}

	public boolean isActive() {
		return isSelected();
	}

	public void setActive(boolean active) {
		setSelected(active);
	}
}
