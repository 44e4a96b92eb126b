package com.quamenix.apps.mobile.android.Dynomaster.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One row of table "et". Lists loaded from it are ordered by compareTo.
 */
public final class SpeedZone implements Comparable {

	private long id;
	private String name;
	private int type;
	private float startSpeed;
	private float endSpeed;
	private float distance;
	private boolean display = false;

	public SpeedZone(long id, String name, int type, float startSpeed, float endSpeed, float distance, boolean display) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.startSpeed = startSpeed;
		this.endSpeed = endSpeed;
		this.distance = distance;
		this.display = display;
	}

	/**
	 * For zones not yet stored. The id stays 0 until insert() assigns the database key.
	 */
	public SpeedZone(String name, int type, float startSpeed, float endSpeed, float distance, boolean display) {
		this.name = name;
		this.type = type;
		this.startSpeed = startSpeed;
		this.endSpeed = endSpeed;
		this.distance = distance;
		this.display = display;
	}

	/**
	 * Loads all saved speed zones from the database into a list.
	 * 
	 * @param database
	 *            The database from which to retrieve the speed zones.
	 * @return An ArrayList of speed zones retrieved from the database.
	 */
	public final static ArrayList loadAll(SQLiteDatabase database) {
		Cursor cursor = database.query("et", new String[] { "_id", "name", "type", "start_speed", "end_speed", "distance", "display" }, null, null, null, null,
				null);

		ArrayList zones = new ArrayList();

		while (cursor.moveToNext()) {
			// Only a stored 1 reads as true; any other value is false.
			boolean display = cursor.getShort(6) == 1 ? true : false;
			zones.add(new SpeedZone(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getFloat(3), cursor.getFloat(4), cursor.getFloat(5),
					display));
		}
		// Sorted so callers get zones grouped by type, then by speed range or distance.
		Collections.sort(zones);
		cursor.close();

		return zones;
	}

	/**
	 * Deletes all speed zones from the database whose type is not 1, 0 or -1.
	 * 
	 * @param database
	 *            The database from which to delete the unsupported speed zones.
	 */
	public final static void deleteUnsupported(SQLiteDatabase database) {
		// Iterates a freshly loaded list rather than a live cursor, so deleting rows does not
		// disturb the loop.
		for (SpeedZone zone : (ArrayList<SpeedZone>) loadAll(database)) {
			if (zone.type != 1 && zone.type != 0 && zone.type != -1) {
				zone.delete(database);
			}
		}
	}

	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final void setDisplay(boolean display) {
		this.display = display;
	}

	public final boolean delete(SQLiteDatabase database) {
		// Returns false when no row has this id.
		int numRemoved = database.delete("et", "_id=" + id, null);
		return numRemoved > 0;
	}

	/**
	 * Inserts the current SpeedZone into the database. If successful, the id field of the SpeedZone will match its auto-assigned database key.
	 */
	public final boolean insert(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("type", type);
		values.put("start_speed", startSpeed);
		values.put("end_speed", endSpeed);
		values.put("distance", distance);
		// The boolean is stored as 1 or 0, which loadAll reads back with the == 1 test.
		values.put("display", display);

		long id = database.insert("et", null, values);
		boolean success = false;
		// insert returns -1 on failure. In that case the id is left unchanged.
		if (id != -1) {
			this.id = id;
			success = true;
		}
		return success;
	}

	public final float getStartSpeed() {
		return startSpeed;
	}

	public final boolean update(SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("type", type);
		values.put("start_speed", startSpeed);
		values.put("end_speed", endSpeed);
		values.put("distance", distance);
		values.put("display", display);
		int rowsUpdated = database.update("et", values, "_id=" + id, null);
		// True only when exactly one row changed.
		return rowsUpdated == 1 ? true : false;
	}

	// Orders by type; types 0 and 2 then by speed range, types 1 and 3 by distance.
	@Override
	public final int compareTo(Object o) {
		SpeedZone zone = (SpeedZone) o;
		int result = 0;

		if (type < zone.type)
			result = -1;
		else if (type > zone.type)
			result = 1;
		else if (type == 0 || type == 2) {
			if (startSpeed == zone.startSpeed) {
				if (endSpeed < zone.endSpeed)
					result = -1;
				else if (endSpeed > zone.endSpeed)
					result = 1;
			} else if (startSpeed < zone.startSpeed) {
				result = -1;
			} else
				result = 1;
		} else if (type == 1 || type == 3) {
			if (distance < zone.distance)
				result = -1;
			else if (distance > zone.distance)
				result = 1;
		}

		// Equal types other than 0 to 3 compare as 0.
		return result;
	}

	public final float getEndSpeed() {
		return endSpeed;
	}

	public final float getDistance() {
		return distance;
	}

	public final boolean isDisplay() {
		return display;
	}

	public final long getId() {
		return id;
	}
}
