/*
 * Owns the app's SQLite schema through SQLiteOpenHelper: a fresh install creates the vehicle, run,
 * data, setup and et tables, and an older install has only its vehicle table rebuilt. Each vehicle
 * migration step renames the live table aside, creates the table again from the current
 * VEHICLE_CREATE, then copies the old rows across with a cursor, filling in columns the old table
 * lacked. A version-1 database runs both steps in order and a version-2 database runs only the
 * second; the other tables are left as they are.
 */
package com.quamenix.apps.mobile.android.Dynomaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DynomasterDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dynomaster";
	/**
	 * Android compares this with the version stored in the file and calls onUpgrade when the
	 * stored one is lower, so raising it needs a matching branch there.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String RUN_CREATE = "create table run (_id integer primary key autoincrement, vehicle_id integer not null,setup_id integer not null,name text not null, notes text, time integer not null, type varchar(10),weather varchar(25),temp integer default 25,humidity varchar(25),wind varchar(25));";
	private static final String DATA_CREATE = "create table data (_id integer primary key autoincrement, run_id integer not null,altitude real not null,bearing real not null,latitude real not null,longitude real not null,speed real not null,accel real not null,lateral_accel real not null,time integer not null);";
	
	/**
	 * Used by onCreate and by each upgrade step, so every migration rebuilds to the current column
	 * set; column defaults fill any column a copy step does not put.
	 */
	private static final String VEHICLE_CREATE = "create table vehicle (_id integer primary key autoincrement, vehicle text not null,notes text, selected boolean not null default false,vehicle_uri text,icon_uri text,weight real default 0.0,drivetrain_loss integer default 17,coeff_drag real default 0.37,frontal_area real default 2.00);";
	/**
	 * The two rename targets differ so that, for a version-1 database, vehicle_1 still existing
	 * does not block the second rename.
	 */
	private static final String VEHICLE_RENAME_VERSION_1 = "alter table vehicle rename to vehicle_1;";
	private static final String VEHICLE_RENAME_VERSION_2 = "alter table vehicle rename to vehicle_2;";
	
	private static final String SETUP_CREATE = "create table setup (_id integer primary key autoincrement, name text not null, race_engineer varchar(255),general_notes text,front_pads varchar(255),rear_pads varchar(255),front_rotors varchar(255),rear_rotors varchar(255),brake_bias real default 0.5,brake_notes text,front_shocks varchar(255),rear_shocks varchar(255),front_springs varchar(255),rear_springs varchar(255),compression_lf real default 0.0, compression_rf real default 0.0,compression_lr real default 0.0,compression_rr real default 0.0,rebound_lf real default 0.0, rebound_rf real default 0.0,rebound_lr real default 0.0,rebound_rr real default 0.0,front_sway real default 0.0,rear_sway real default 0.0, caster_lf real default 0.0, caster_rf real default 0.0,caster_lr real default 0.0,caster_rr real default 0.0,camber_lf real default 0.0,camber_rf real default 0.0,camber_lr real default 0.0, camber_rr real default 0.0,toe_front real default 0.0,toe_rear real default 0.0,ride_height_lf real default 0.0,ride_height_rf real default 0.0,ride_height_lr real default 0.0,ride_height_rr real default 0.0,suspension_notes text,map varchar(255),air_fuel real default 0.0,boost real default 0.0,gear_ratio real default 0.0,engine_notes text,tires varchar(255),pressure_lf real default 0.0,pressure_rf real default 0.0,pressure_lr real default 0.0,pressure_rr real default 0.0,tire_notes text, selected boolean not null default false);";
	
	private static final String ET_CREATE = "create table et (_id integer primary key autoincrement, name text not null, type integer not null, start_speed real not null, end_speed real not null, distance real not null,display boolean not null default false);";
	
	public DynomasterDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(this.getClass().getName(),"Creating Database.");
		
		db.execSQL(VEHICLE_CREATE);
		db.execSQL(RUN_CREATE);
		db.execSQL(DATA_CREATE);
		db.execSQL(SETUP_CREATE);
		db.execSQL(ET_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(this.getClass().getName(),"Upgrading Database.");

		// Step one moves the old vehicle table to vehicle_1 and copies its rows into a freshly
		// created vehicle table.
		if(oldVersion==1) {
			db.execSQL(VEHICLE_RENAME_VERSION_1);
			db.execSQL(VEHICLE_CREATE);
			upgradeVehicle2(db);
		}
		
		// This is not an else branch, so a version-1 database also runs this step; it can read
		// drivetrain_loss from vehicle_2 only because step one has just created that column.
		if(oldVersion==1 || oldVersion==2) {
			db.execSQL(VEHICLE_RENAME_VERSION_2);
			db.execSQL(VEHICLE_CREATE);
			upgradeVehicle3(db);
		}
	}
	
	/**
	 * Copies each vehicle_1 row into the new table, keeping its _id so any stored ids that point
	 * at these rows still match, and sets drivetrain_loss to 17; icon_uri, coeff_drag and
	 * frontal_area take their column values from the schema (null, 0.37, 2.00).
	 */
	private void upgradeVehicle2(SQLiteDatabase db) {	    
	    Cursor c = db.query("vehicle_1", new String[] {
	    									"_id",
	    									"vehicle",
	    									"notes",
	    									"selected",
	    									"vehicle_uri",
	    									"weight"}, null, null, null, null, null);
	    
		try {
		while(c.moveToNext()) {
			ContentValues values = new ContentValues();
			// The cursor indexes follow the order of the projection array above.
			values.put("_id", c.getLong(0));
			values.put("vehicle", c.getString(1));
			values.put("notes", c.getString(2));
			values.put("selected", c.getShort(3));
			values.put("vehicle_uri", c.getString(4));
			values.put("weight", c.getFloat(5));
			values.put("drivetrain_loss", 17);
			
	        // insert reports failure by returning -1 rather than throwing, and the result is not
	        // checked, so a row that cannot be inserted is passed over and the loop goes on.
	        db.insert("vehicle", null, values);
		}
		} finally {
			// The finally block closes the cursor even if an insert throws partway through the
			// loop.
			c.close();
		}
	}
	
	/**
	 * Copies each vehicle_2 row, carrying drivetrain_loss over and setting icon_uri to an empty
	 * string; migrated rows get coeff_drag 0.32 and frontal_area 1.95, not the 0.37 and 2.00
	 * defaults that a newly inserted row gets.
	 */
	private void upgradeVehicle3(SQLiteDatabase db) {
		Cursor c = db.query("vehicle_2", new String[] {
											"_id",
											"vehicle",
											"notes",
											"selected",
											"vehicle_uri",
											"weight",
											"drivetrain_loss"}, null, null, null, null, null);
		
		try {
		while(c.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("_id", c.getLong(0));
			values.put("vehicle", c.getString(1));
			values.put("notes", c.getString(2));
			values.put("selected", c.getShort(3));
			values.put("vehicle_uri", c.getString(4));
			values.put("icon_uri", "");
			values.put("weight", c.getFloat(5));
			values.put("drivetrain_loss", c.getInt(6));
			values.put("coeff_drag", 0.32);
			values.put("frontal_area", 1.95);
			
	        db.insert("vehicle", null, values);
		}
		} finally {
			c.close();
		}
	}
}
