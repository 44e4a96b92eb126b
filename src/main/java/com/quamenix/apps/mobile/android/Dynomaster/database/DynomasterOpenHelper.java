/*
 * Creates and migrates the local SQLite database that holds vehicles, setups, runs, per-run sample
 * points and named speed ranges. Android's open helper calls onCreate on a fresh install to build
 * all five tables at the current layout, and onUpgrade when it finds an older stored version. Each
 * upgrade step renames the outdated table and recreates it with the current columns. One of the
 * copy helpers then reads every row from the renamed table and inserts it into the new one,
 * filling columns it does not read with fixed values. The steps cascade, so a version 1 database
 * passes through every step in order, and each later step relies on the table the earlier one left
 * behind.
 */
package com.quamenix.apps.mobile.android.Dynomaster.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

/**
 * Extends SQLiteOpenHelper, so the framework decides when onCreate or onUpgrade runs; the class
 * holds no fields, and every helper receives the open database as an argument.
 */
public final class DynomasterOpenHelper extends SQLiteOpenHelper
{
	/**
	 * The context is passed straight to the parent, which uses it to locate the database file; the
	 * database is not opened until a caller asks the helper for it.
	 */
	public DynomasterOpenHelper(Context context)
	{
		// The name "dynomaster" fixes the database file, and the stored version is compared with
		// 5: a lower stored value triggers onUpgrade, so raising this number needs a matching step
		// there. The null argument selects the default cursor factory.
		super(context, "dynomaster", null, 5);
	}

	/**
	 * Runs only when no database exists yet, and builds every table directly at the version 5
	 * layout. That layout must match the tables onUpgrade recreates, so fresh and upgraded
	 * installs end up the same. Tables refer to each other only through plain integer columns such
	 * as run.vehicle_id, run.setup_id and data.run_id, with no declared foreign keys, so the code
	 * that writes rows keeps those ids consistent.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		getClass().getName();
		
		// Create Vehicle Table
		db.execSQL(
				"create table vehicle (" +
				"_id integer primary key autoincrement, " + 
				"vehicle text not null," +
				"notes text, " +
				"selected boolean not null default false," +
				"vehicle_uri text," +
				"icon_uri text," +
				"weight real default 0.0," +
				"drivetrain_loss integer default 17," +
				"coeff_drag real default 0.37," +
				"frontal_area real default 2.00" +
				");"
		);
		
		// Create Run Table
		db.execSQL(
				"create table run (" +
				"_id integer primary key autoincrement, " + 
				"vehicle_id integer not null," +
				"setup_id integer not null," +
				"name text not null, " +
				"notes text, " +
				"time integer not null, " + 
				"reaction_time integer not null, " +
				"type varchar(10)," +
				"weather varchar(25)," +
				"temp integer default 25," +
				"humidity varchar(25)," +
				"wind varchar(25)" +
				");"
		);
		
		// Create DataPoint Table
		db.execSQL(
				"create table data (" +
				"_id integer primary key autoincrement, " + 
				"run_id integer not null," +
				"altitude real not null," +
				"bearing real not null," +
				"latitude real not null," +
				"longitude real not null," +
				"speed real not null," +
				"accel real not null," +
				"lateral_accel real not null," +
				"time integer not null" +
				");"
		);
		
		// Create Setup Table
		db.execSQL(
				"create table setup (" +
				"_id integer primary key autoincrement, " + 
				"type integer not null," +
				"name text not null, " +
				"race_engineer varchar(255)," +
				"general_notes text," +
				"front_pads varchar(255)," +
				"rear_pads varchar(255)," +
				"front_rotors varchar(255)," +
				"rear_rotors varchar(255)," +
				"brake_bias real default 0.5," +
				"brake_notes text," +
				"front_shocks varchar(255)," +
				"rear_shocks varchar(255)," +
				"front_springs varchar(255)," +
				"rear_springs varchar(255)," +
				"compression_lf real default 0.0, " +
				"compression_rf real default 0.0," +
				"compression_lr real default 0.0," +
				"compression_rr real default 0.0," +
				"rebound_lf real default 0.0, " +
				"rebound_rf real default 0.0," +
				"rebound_lr real default 0.0," +
				"rebound_rr real default 0.0," +
				"front_sway real default 0.0," +
				"rear_sway real default 0.0, " +
				"caster_lf real default 0.0, " +
				"caster_rf real default 0.0," +
				"caster_lr real default 0.0," +
				"caster_rr real default 0.0," +
				"camber_lf real default 0.0," +
				"camber_rf real default 0.0," +
				"camber_lr real default 0.0, " +
				"camber_rr real default 0.0," +
				"toe_front real default 0.0," +
				"toe_rear real default 0.0," +
				"ride_height_lf real default 0.0," +
				"ride_height_rf real default 0.0," +
				"ride_height_lr real default 0.0," +
				"ride_height_rr real default 0.0," +
				"corner_weight_lf real default 0.0," +
				"corner_weight_rf real default 0.0," +
				"corner_weight_lr real default 0.0," +
				"corner_weight_rr real default 0.0," +
				"suspension_notes text," +
				"fork_oil_weight varchar(25), " +
				"rear_shock_oil_weight varchar(25), " +
				"fork_height real default 0.0, " +
				"rider_sag_front real default 0.0, " +
				"rider_sag_rear real default 0.0," +
				"static_sag_front real default 0.0, " +
				"static_sag_rear real default 0.0, " +
				"spring_rate_front real default 0.0, " +
				"spring_rate_rear real default 0.0," +
				"compression_front real default 0.0," +
				"compression_rear rear default 0.0, " +
				"rebound_front real default 0.0, " +
				"rebound_rear real default 0.0," +
				"preload_front real default 0.0, " +
				"preload_rear real default 0.0, " +
				"ride_height_front real default 0.0, " +
				"ride_height_rear real default 0.0," +
				"map varchar(255)," +
				"air_fuel real default 0.0," +
				"boost real default 0.0," +
				"gear_ratio real default 0.0," +
				"engine_notes text," +
				"tires varchar(255)," +
				"pressure_lf real default 0.0," +
				"pressure_rf real default 0.0," +
				"pressure_lr real default 0.0," +
				"pressure_rr real default 0.0," +
				"tire_notes text," +
				"tires_front varchar(100), " +
				"tires_rear varchar(100), " +
				"compound_front varchar(100), " +
				"compound_rear varchar(100), " +
				"diameter_front real default 0.0, " +
				"diameter_rear real default 0.0," +
				"pressure_front real default 0.0, " +
				"pressure_rear real default 0.0," +
				"selected boolean not null default false" +					
				");"
		);

		// Create ET Table
		db.execSQL(
				"create table et (" +
				"_id integer primary key autoincrement, " + 
				"name text not null, " +
				"type integer not null, " +
				"start_speed real not null, " +
				"end_speed real not null, " +
				"distance real not null," +
				"display boolean not null default false" +
				");"
		);
	}

	/**
	 * Receives the stored version in oldVersion and does not use newVersion. Each block tests
	 * oldVersion against the versions it applies to, so the blocks run top to bottom and skip
	 * steps already applied. For example, oldVersion 3 skips both vehicle steps and then rebuilds
	 * setup and run, while oldVersion 4 rebuilds only run. The data and et tables are never
	 * touched here.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		getClass().getName();
		
		// Only a version 1 database takes this step. The renamed vehicle_1 table is read for six
		// columns, and every new row gets drivetrain_loss, so the next step, which reads that
		// column, finds it filled.
		if (oldVersion == 1)
		{
			// rename old vehicle table
			db.execSQL("alter table vehicle rename to vehicle_1;");
			
			// create new vehicle table
			db.execSQL("create table vehicle (" +
					"_id integer primary key autoincrement, " + 
					"vehicle text not null," +
					"notes text, " +
					"selected boolean not null default false," +
					"vehicle_uri text," +
					"icon_uri text," +
					"weight real default 0.0," +
					"drivetrain_loss integer default 17," +
					"coeff_drag real default 0.37," +
					"frontal_area real default 2.00" +
					");");

			// copy the old table into the new with a tiny bit of conversion
			Cursor c = db.query("vehicle_1", new String[] {"_id", "vehicle", "notes", "selected",
					"vehicle_uri", "weight"}, null, null, null, null, null);
			// moveToNext starts before the first row and returns false after the last, so an empty
			// old table simply yields an empty new table.
			while (c.moveToNext())
			{
				ContentValues content = new ContentValues();
				// Copying _id explicitly keeps each vehicle's id unchanged, so runs that point at
				// it through vehicle_id still match after the rebuild.
				content.put("_id", c.getLong(0));
				content.put("vehicle", c.getString(1));
				content.put("notes", c.getString(2));
				content.put("selected", c.getShort(3));
				content.put("vehicle_uri", c.getString(4));
				content.put("weight", c.getFloat(5));
				// 17 equals the column default but is written explicitly for every copied row.
				content.put("drivetrain_loss", 17);
				db.insert("vehicle", null, content);
			}
			c.close();
		}
		
		// Versions 1 and 2 both reach this step. For version 1, the table renamed to vehicle_2 is
		// the one the previous block just filled, so copyVehicles can read drivetrain_loss from
		// either starting point.
		if (oldVersion == 1 || oldVersion == 2)
		{
			// rename old vehicle table
			db.execSQL("alter table vehicle rename to vehicle_2;");
			
			// create new vehicle table
			db.execSQL("create table vehicle (" +
					"_id integer primary key autoincrement, " + 
					"vehicle text not null," +
					"notes text, " +
					"selected boolean not null default false," +
					"vehicle_uri text," +
					"icon_uri text," +
					"weight real default 0.0," +
					"drivetrain_loss integer default 17," +
					"coeff_drag real default 0.37," +
					"frontal_area real default 2.00" +
					");");

			// copy the old table into the new with a tiny bit of conversion
			copyVehicles(db);
		}
		
		// Versions 1 to 3 rebuild the setup table. copySetups reads none of type, the corner
		// weights, the front/rear suspension fields or the front/rear tire fields from setup_3,
		// and fills each of them in itself.
		if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3)
		{
			// rename old setup table
			db.execSQL("alter table setup rename to setup_3;");
			
			// create new setup table
			db.execSQL("create table setup (" +
					"_id integer primary key autoincrement, " + 
					"type integer not null," +
					"name text not null, " +
					"race_engineer varchar(255)," +
					"general_notes text," +
					"front_pads varchar(255)," +
					"rear_pads varchar(255)," +
					"front_rotors varchar(255)," +
					"rear_rotors varchar(255)," +
					"brake_bias real default 0.5," +
					"brake_notes text," +
					"front_shocks varchar(255)," +
					"rear_shocks varchar(255)," +
					"front_springs varchar(255)," +
					"rear_springs varchar(255)," +
					"compression_lf real default 0.0, " +
					"compression_rf real default 0.0," +
					"compression_lr real default 0.0," +
					"compression_rr real default 0.0," +
					"rebound_lf real default 0.0, " +
					"rebound_rf real default 0.0," +
					"rebound_lr real default 0.0," +
					"rebound_rr real default 0.0," +
					"front_sway real default 0.0," +
					"rear_sway real default 0.0, " +
					"caster_lf real default 0.0, " +
					"caster_rf real default 0.0," +
					"caster_lr real default 0.0," +
					"caster_rr real default 0.0," +
					"camber_lf real default 0.0," +
					"camber_rf real default 0.0," +
					"camber_lr real default 0.0, " +
					"camber_rr real default 0.0," +
					"toe_front real default 0.0," +
					"toe_rear real default 0.0," +
					"ride_height_lf real default 0.0," +
					"ride_height_rf real default 0.0," +
					"ride_height_lr real default 0.0," +
					"ride_height_rr real default 0.0," +
					"corner_weight_lf real default 0.0," +
					"corner_weight_rf real default 0.0," +
					"corner_weight_lr real default 0.0," +
					"corner_weight_rr real default 0.0," +
					"suspension_notes text," +
					"fork_oil_weight varchar(25), " +
					"rear_shock_oil_weight varchar(25), " +
					"fork_height real default 0.0, " +
					"rider_sag_front real default 0.0, " +
					"rider_sag_rear real default 0.0," +
					"static_sag_front real default 0.0, " +
					"static_sag_rear real default 0.0, " +
					"spring_rate_front real default 0.0, " +
					"spring_rate_rear real default 0.0," +
					"compression_front real default 0.0," +
					"compression_rear rear default 0.0, " +
					"rebound_front real default 0.0, " +
					"rebound_rear real default 0.0," +
					"preload_front real default 0.0, " +
					"preload_rear real default 0.0, " +
					"ride_height_front real default 0.0, " +
					"ride_height_rear real default 0.0," +
					"map varchar(255)," +
					"air_fuel real default 0.0," +
					"boost real default 0.0," +
					"gear_ratio real default 0.0," +
					"engine_notes text," +
					"tires varchar(255)," +
					"pressure_lf real default 0.0," +
					"pressure_rf real default 0.0," +
					"pressure_lr real default 0.0," +
					"pressure_rr real default 0.0," +
					"tire_notes text," +
					"tires_front varchar(100), " +
					"tires_rear varchar(100), " +
					"compound_front varchar(100), " +
					"compound_rear varchar(100), " +
					"diameter_front real default 0.0, " +
					"diameter_rear real default 0.0," +
					"pressure_front real default 0.0, " +
					"pressure_rear real default 0.0," +
					"selected boolean not null default false" +					
					");"
			);

			// copy the old table into the new with a tiny bit of conversion
			copySetups(db);
		}
		
		// Every version below 5 rebuilds the run table, and this is the only step a version 4
		// database runs. copyRuns does not read reaction_time from run_4 and supplies it for each
		// row.
		if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3 || oldVersion == 4)
		{
			// rename old run table
			db.execSQL("alter table run rename to run_4;");
			
			// create new run table
			db.execSQL("create table run (" +
					"_id integer primary key autoincrement, " + 
					"vehicle_id integer not null," +
					"setup_id integer not null," +
					"name text not null, " +
					"notes text, " +
					"time integer not null, " + 
					"reaction_time integer not null, " +
					"type varchar(10)," +
					"weather varchar(25)," +
					"temp integer default 25," +
					"humidity varchar(25)," +
					"wind varchar(25)" +
					");"
			);

			// copy the old table into the new with a tiny bit of conversion
			copyRuns(db);
		}
	}
	
	/**
	 * Reads every row of the renamed vehicle_2 table and inserts it into the new vehicle table
	 * with the same _id. It must run after both the rename and the new create statement, or the
	 * query and insert would target the wrong tables.
	 */
	private static void copyVehicles(SQLiteDatabase db)
	{
		// The getter indices 0 to 6 below follow this projection order.
		Cursor c = db.query("vehicle_2", new String[] {"_id", "vehicle", "notes", 
				"selected", "vehicle_uri", "weight", "drivetrain_loss"},
				null, null, null,
				null, null);
		while (c.moveToNext())
		{
			ContentValues content = new ContentValues();
			content.put("_id", c.getLong(0));
			content.put("vehicle", c.getString(1));
			content.put("notes", c.getString(2));
			content.put("selected", c.getShort(3));
			content.put("vehicle_uri", c.getString(4));
			// No icon column is read, so each copied vehicle gets an empty string rather than
			// null.
			content.put("icon_uri", "");
			content.put("weight", c.getFloat(5));
			content.put("drivetrain_loss", c.getInt(6));
			// Migrated vehicles receive these two values explicitly, so they hold 0.32 and 1.95
			// rather than the column defaults of 0.37 and 2.00 that new rows get.
			content.put("coeff_drag", 0.32);
			content.put("frontal_area", 1.95);
			db.insert("vehicle", null, content);
		}
		c.close();
	}
	
	/**
	 * Moves every row of setup_3 into the rebuilt setup table, keeping each _id so runs keep
	 * pointing at the same setup through setup_id.
	 */
	private static void copySetups(SQLiteDatabase db)
	{
		// The projection lists 51 columns, and the getter indices below, 0 to 50, follow this
		// order exactly; adding or removing a name here shifts every later index.
		Cursor c = db.query("setup_3", new String[] {"_id", "name", "race_engineer", 
				"general_notes", "front_pads", "rear_pads", "front_rotors",
				"rear_rotors", "brake_bias", "brake_notes", "front_shocks",
				"rear_shocks", "front_springs", "rear_springs", "compression_lf",
				"compression_rf", "compression_lr", "compression_rr", "rebound_lf",
				"rebound_rf", "rebound_lr", "rebound_rr", "front_sway",
				"rear_sway", "caster_lf", "caster_rf", "caster_lr",
				"caster_rr", "camber_lf", "camber_rf", "camber_lr", "camber_rr",
				"toe_front", "toe_rear", "ride_height_lf", "ride_height_rf",
				"ride_height_lr", "ride_height_rr", "suspension_notes", 
				"map", "air_fuel", "boost", "gear_ratio", "engine_notes", 
				"tires", "pressure_lf", "pressure_rf", "pressure_lr", "pressure_rr",
				"tire_notes", "selected"},
				null, null, null,
				null, null);
		while (c.moveToNext())
		{
			ContentValues content = new ContentValues();
			content.put("_id", c.getLong(0));
			// No type is read from the old table, so every migrated setup is given type 0.
			content.put("type", 0);
			content.put("name", c.getString(1));
			content.put("race_engineer", c.getString(2));
			content.put("general_notes", c.getString(3));
			content.put("front_pads", c.getString(4));
			content.put("rear_pads", c.getString(5));
			content.put("front_rotors", c.getString(6));
			content.put("rear_rotors", c.getString(7));
			content.put("brake_bias", c.getFloat(8));
			content.put("brake_notes", c.getString(9));
			content.put("front_shocks", c.getString(10));			
			content.put("rear_shocks", c.getString(11));			
			content.put("front_springs", c.getString(12));			
			content.put("rear_springs", c.getString(13));			
			content.put("compression_lf", c.getFloat(14));
			content.put("compression_rf", c.getFloat(15));
			content.put("compression_lr", c.getFloat(16));
			content.put("compression_rr", c.getFloat(17));
			content.put("rebound_lf", c.getFloat(18));
			content.put("rebound_rf", c.getFloat(19));
			content.put("rebound_lr", c.getFloat(20));
			content.put("rebound_rr", c.getFloat(21));
			content.put("front_sway", c.getFloat(22));
			content.put("rear_sway", c.getFloat(23));
			content.put("caster_lf", c.getFloat(24));
			content.put("caster_rf", c.getFloat(25));
			content.put("caster_lr", c.getFloat(26));
			content.put("caster_rr", c.getFloat(27));
			content.put("camber_lf", c.getFloat(28));			
			content.put("camber_rf", c.getFloat(29));			
			content.put("camber_lr", c.getFloat(30));			
			content.put("camber_rr", c.getFloat(31));
			content.put("toe_front", c.getFloat(32));
			content.put("toe_rear", c.getFloat(33));
			content.put("ride_height_lf", c.getFloat(34));
			content.put("ride_height_rf", c.getFloat(35));
			content.put("ride_height_lr", c.getFloat(36));
			content.put("ride_height_rr", c.getFloat(37));
			// Columns not read from setup_3 are filled with zero for numbers and an empty string
			// for text. The corner weights here, the suspension block after suspension_notes, and
			// the tire fields after tire_notes all follow this rule.
			content.put("corner_weight_lf", 0.0f);			
			content.put("corner_weight_rf", 0.0f);			
			content.put("corner_weight_lr", 0.0f);			
			content.put("corner_weight_rr", 0.0f);
			content.put("suspension_notes", c.getString(38));
			content.put("fork_oil_weight", "");
			content.put("rear_shock_oil_weight", "");
			content.put("fork_height", 0.0f);
			content.put("rider_sag_front", 0.0f);
			content.put("rider_sag_rear", 0.0f);
			content.put("static_sag_front", 0.0f);
			content.put("static_sag_rear", 0.0f);
			content.put("spring_rate_front", 0.0f);
			content.put("spring_rate_rear", 0.0f);
			content.put("compression_front", 0.0f);
			content.put("compression_rear", 0.0f);
			content.put("rebound_front", 0.0f);
			content.put("rebound_rear", 0.0f);
			content.put("preload_front", 0.0f);
			content.put("preload_rear", 0.0f);
			content.put("ride_height_front", 0.0f);
			content.put("ride_height_rear", 0.0f);
			content.put("map", c.getString(39));
			content.put("air_fuel", c.getFloat(40));
			content.put("boost", c.getFloat(41));
			content.put("gear_ratio", c.getFloat(42));
			content.put("engine_notes", c.getString(43));
			content.put("tires", c.getString(44));
			content.put("pressure_lf", c.getFloat(45));
			content.put("pressure_rf", c.getFloat(46));
			content.put("pressure_lr", c.getFloat(47));
			content.put("pressure_rr", c.getFloat(48));
			content.put("tire_notes", c.getString(49));
			content.put("tires_front", "");
			content.put("tires_rear", "");
			content.put("compound_front", "");
			content.put("compound_rear", "");
			content.put("diameter_front", 0.0f);
			content.put("diameter_rear", 0.0f);
			content.put("pressure_front", 0.0f);
			content.put("pressure_rear", 0.0f);
			// selected is read as a short because SQLite stores the boolean column as an integer,
			// and it is written back as that number.
			content.put("selected", c.getShort(50));
			db.insert("setup", null, content);
		}
		c.close();
	}
	
	/**
	 * Moves every row of run_4 into the rebuilt run table. It then adds one SpeedZone record
	 * through that class's own insert, using the database passed in, so the write happens within
	 * the same upgrade.
	 */
	private static void copyRuns(SQLiteDatabase db)
	{
		// The getter indices 0 to 10 follow this list, not the new table's column order. For
		// example, notes is index 6 here although it comes before time in the new table.
		Cursor c = db.query("run_4", new String[] {"_id", "vehicle_id", "setup_id", 
				"name", "time", "type", "notes", "weather", "temp", "humidity", "wind"}, null, null, null,
				null, null);
		while (c.moveToNext())
		{
			ContentValues content = new ContentValues();
			// _id is kept as it was, so data rows that refer to a run through run_id still find
			// it.
			content.put("_id", c.getLong(0));
			content.put("vehicle_id", c.getLong(1));
			content.put("setup_id", c.getLong(2));
			content.put("name", c.getString(3));
			content.put("time", c.getLong(4));
			// The new reaction_time column is not null and has no default, so an insert without it
			// would fail; every migrated run gets -1 instead.
			content.put("reaction_time", -1);
			content.put("type", c.getString(5));
			content.put("notes", c.getString(6));
			content.put("weather", c.getString(7));
			content.put("temp", c.getInt(8));
			content.put("humidity", c.getString(9));
			content.put("wind", c.getString(10));
			db.insert("run", null, content);
		}
		c.close();
		// Built once per upgrade that reaches this step, after all runs are copied, from the label
		// "RT", a -1 argument, three zero floats and true. Its insert then writes it through the
		// given database.
		SpeedZone rtZone = new SpeedZone("RT", -1, 0.0f, 
				0.0f, 0.0f, true);
		rtZone.insert(db);
	}
}
