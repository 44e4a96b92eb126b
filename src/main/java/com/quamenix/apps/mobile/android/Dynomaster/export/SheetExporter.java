/*
 * Moves vehicle setups and recorded runs between the app and spreadsheet files. importSetup reads
 * the setup sheet at fixed row and column positions, builds a CarSetup or BikeSetup and inserts it
 * into the database. writeCarSetup and writeMotorcycleSetup write the same positions, so a sheet
 * they write can be read back by importSetup. exportSetup and exportRun hand a File under
 * StorageConstants.appStorageDirectory to j.a, fill the result through the private writers, and
 * delete the file when task.isSucceeded() is true afterwards. shareSetup and shareRun call those
 * exports and pass the file on to an ACTION_SEND intent.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export;

import a.b.a_2;
import a.b.b_2;
import a.b.f;
import a.b.m;
import a.b.n;
import a.b.o;
import a.b.p;
import a.c.a.cx;
import a.j;
import a.r;
import a.u;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;
import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.StorageConstants;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PhysicsFormulas;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.ProfileSettings;
import com.quamenix.apps.mobile.android.Dynomaster.storage.BikeSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.KmlTags;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Has only static members, so calls share nothing except the four format fields below, which every
 * writer reuses.
 */
public final class SheetExporter {
	
	/**
	 * Built from two b_2 constants and used only inside textFormat.
	 */
	private static b_2 plainFont = new b_2(	b_2.a_5, 
   											b_2.c);
	
	/**
	 * Shared by valueFormat, decimal2Format and preciseFormat, so every value cell written with a
	 * format uses it.
	 */
	private static b_2 boldFont = new b_2(	b_2.a_5, 
   											b_2.b);
	
	/**
	 * Applied to every label, section heading and column header this class writes, and to zone
	 * names in the time slip sheet.
	 */
	private static f textFormat = new f( plainFont );
	
	/**
	 * Applied to string value cells, to the '-' placeholders in the time slip sheet, and to a few
	 * numeric cells such as fork height, tire diameters and the point index in the run data sheet.
	 */
	private static f valueFormat = new f( boldFont );
	
	/**
	 * The pattern string has two digits after the point. It is used for altitude, bearing, both
	 * accelerations and speed in the run data, and for time slip speeds and times.
	 */
	private static f decimal2Format = new f( boldFont,	new m( "####0.00" ) );
	
	/**
	 * The pattern string carries twelve digits after the point and is used only for latitude and
	 * longitude.
	 */
	private static f preciseFormat = new f( boldFont, 	new m( "####.000000000000" ) );
	
	/**
	 * Returns 0.0 whenever fetching, trimming or parsing the cell text throws, including a null
	 * from c_(). Example: a cell reading ' 12.5 ' gives 12.5 after trim, while '60/40' or 'n/a'
	 * gives 0.0. Because of this an unreadable numeric field and a real zero import as the same
	 * value.
	 */
	private static float readFloat( u sheet, int column, int row ) {
		float result = 0.0f;
		
		try {
			String cellValue = sheet.a( column, row ).c_().trim();
			result = Float.parseFloat( cellValue );
		}
		catch ( Exception e ) {}
		
		return result;
	}
	
	/**
	 * Returns the id from setup.getId() after insert. Returns -1 when the input has no sheet with
	 * the xls_sheet_setup name. Returns -2 when task.isSucceeded() is true once every field has
	 * been read, and in that case the database is not touched. The checked exceptions cx and
	 * IOException are declared and not caught here. Unreadable fields fall back to empty strings
	 * or 0.0, so a partly filled sheet still imports.
	 */
	public static long importSetup( Context context, InputStream input, SQLiteDatabase database, TaskControl task ) throws cx, IOException {
		long result = -1;
		j workbook = j.a( input );
		String sheetName = context.getResources().getString( R.string.xls_sheet_setup );
		// The sheet name comes from a string resource, which Android resolves for the current
		// locale. A file whose sheet carries another locale's name is not found and the import
		// returns -1.
		u sheet = workbook.a( sheetName );
		
		// With no setup sheet the method stops here, before any progress update or database
		// access.
		if ( sheet == null ) {
			return result;
		}
		
		task.updateProgress( 37 );
		
		// The type label sits in column 2 of the name row, beside the name in column 1. The
		// writers put it there as TYPE_COL.
		final int SETUP_TYPE_COL 		= 2;
			
		final int NAME_ROW 				= 1;
		final int ENGINEER_ROW 			= 2;
		final int NOTES_ROW 			= 3;
		
		// Each section leaves one row for its heading: notes are row 3, the brake heading is row 5
		// and the first brake field is row 6. The same +2 step is used for suspension, engine and
		// tires, and the writers repeat this arithmetic exactly.
		final int BRAKE_ROW 			= NOTES_ROW + 2;
		
		float value;
		
		// If the type cell cannot be read, the car label is used, so such a sheet imports as a
		// car.
		String type = readString( sheet, 					SETUP_TYPE_COL,
											NAME_ROW, 	context.getResources().getString( R.string.setup_mgt_setup_type_car ) );
		
		// Only a case-insensitive match with the motorcycle label selects the bike branch. Any
		// other text, such as ' Motorcycle' with a leading space (readString does not trim), is
		// read as a car.
		boolean isCar = ! type.equalsIgnoreCase( context.getResources().getString( R.string.setup_mgt_setup_type_motorcycle ) );
		
		if ( isCar ) {
			// All single-value car fields use column 1. Four-corner fields spread over columns 1
			// to 4.
			final int CAR_SETUP_COL 		= 1;
			
			// The name falls back to the setup sheet name string when its cell cannot be read.
			CarSetup setup = new CarSetup( readString( sheet, CAR_SETUP_COL,
  															  NAME_ROW,
  															  context.getResources().getString( R.string.xls_sheet_setup ) ) );
			// task.cancel() follows each field or group of fields in both branches. Whether the
			// setup is kept is decided only by the task.isSucceeded() call after the last field.
			task.cancel();
			
			setup.setRaceEngineer( readString( sheet, CAR_SETUP_COL, ENGINEER_ROW, "" ) );
			task.cancel();
			
			setup.setGeneralNotes( readString( sheet, CAR_SETUP_COL, NOTES_ROW, "" ) );
			task.cancel();
			
			// BRAKES
		
			final int FRONT_PADS_ROW 		= BRAKE_ROW + 1;
			final int REAR_PADS_ROW 		= FRONT_PADS_ROW + 1;
			final int FRONT_ROTORS_ROW 		= REAR_PADS_ROW + 1;
			final int REAR_ROTORS_ROW 		= FRONT_ROTORS_ROW + 1;
			final int BIAS_ROW 				= REAR_ROTORS_ROW + 1;
			final int BRAKE_NOTES_ROW 		= BIAS_ROW + 1;
			
			// With BRAKE_ROW at 5 the brake fields land on rows 6 to 11: front pads 6, rear pads
			// 7, front rotors 8, rear rotors 9, bias 10, notes 11.
			setup.setFrontPads( readString( sheet, CAR_SETUP_COL, FRONT_PADS_ROW, "" ) );
			task.cancel();
			
			setup.setRearPads( readString( sheet, CAR_SETUP_COL, REAR_PADS_ROW, "" ) );
			task.cancel();
			
			setup.setFrontRotors( readString( sheet, CAR_SETUP_COL, FRONT_ROTORS_ROW, "" ) );
			task.cancel();
			
			setup.setRearRotors( readString( sheet, CAR_SETUP_COL, REAR_ROTORS_ROW, "" ) );
			task.cancel();
			
			// Bias is read as a number, so a text entry such as '60/40' in row 10 fails
			// Float.parseFloat and is stored as 0.0.
			value = readFloat( sheet, CAR_SETUP_COL, BIAS_ROW );
			setup.setBrakeBias( value );
			task.cancel();
			
			setup.setBrakeNotes( readString( sheet, CAR_SETUP_COL, BRAKE_NOTES_ROW, "" ) );
			task.cancel();
			
			// SUSPENSION
		
			final int SUSPENSION_ROW 		= BRAKE_NOTES_ROW + 2;
			
			// SUSPENSION_ROW is 11 + 2 = 13, so front shocks are row 14, sway 18, toe 19,
			// compression 20, and so on down to suspension notes at row 26.
			final int FRONT_SHOCKS_ROW		= SUSPENSION_ROW + 1;
			final int REAR_SHOCKS_ROW 		= FRONT_SHOCKS_ROW + 1;
			final int FRONT_SPRINGS_ROW 	= REAR_SHOCKS_ROW + 1;
			final int REAR_SPRINGS_ROW 		= FRONT_SPRINGS_ROW + 1;
			final int SWAY_ROW 				= REAR_SPRINGS_ROW + 1;
			final int TOE_ROW 				= SWAY_ROW + 1;
			final int COMPRESSION_ROW 		= TOE_ROW + 1;
			final int REBOUND_ROW 			= COMPRESSION_ROW + 1;
			final int CASTER_ROW 			= REBOUND_ROW + 1;
			final int CAMBER_ROW 			= CASTER_ROW + 1;
			final int RIDE_HEIGHT_ROW 		= CAMBER_ROW + 1;
			final int CORNER_WEIGHT_ROW 	= RIDE_HEIGHT_ROW + 1;
			final int SUSPENSION_NOTES_ROW 	= CORNER_WEIGHT_ROW + 1;
			
			// These column numbers match VALUE_COL to VALUE_COL + 3 in writeCarSetup. For the
			// two-value sway and toe rows, LF_COL holds front and RF_COL holds rear.
			final int LF_COL 				= 1;
			final int RF_COL 				= 2;
			final int LR_COL 				= 3;
			final int RR_COL 				= 4;
			
			// Shock and spring entries are kept as text, unlike the per-corner values further
			// down, which go through readFloat.
			setup.setFrontShocks( readString( sheet, CAR_SETUP_COL, FRONT_SHOCKS_ROW, "" ) );
			task.cancel();
			
			setup.setRearShocks( readString( sheet, CAR_SETUP_COL, REAR_SHOCKS_ROW, "" ) );
			task.cancel();
			
			setup.setFrontSprings( readString( sheet, CAR_SETUP_COL, FRONT_SPRINGS_ROW, "" ) );
			task.cancel();
			
			setup.setRearSprings( readString( sheet, CAR_SETUP_COL, REAR_SPRINGS_ROW, "" ) );
			task.cancel();
			
			// Sway bars are row 18, with front in column 1 and rear in column 2.
			setup.setFrontSway( readFloat( sheet, LF_COL, SWAY_ROW ) );
			setup.setRearSway( readFloat( sheet, RF_COL, SWAY_ROW ) );
			task.cancel();
			
			setup.setToeFront( readFloat( sheet, LF_COL, TOE_ROW ) );
			setup.setToeRear( readFloat( sheet, RF_COL, TOE_ROW ) );
			task.cancel();
			
			// Compression is row 20. Rebound, caster, camber, ride height and corner weight follow
			// on rows 21 to 25, all in LF, RF, LR, RR column order.
			setup.setCompressionLf( readFloat( sheet, LF_COL, COMPRESSION_ROW ) );
			setup.setCompressionRf( readFloat( sheet, RF_COL, COMPRESSION_ROW ) );
			setup.setCompressionLr( readFloat( sheet, LR_COL, COMPRESSION_ROW ) );
			setup.setCompressionRr( readFloat( sheet, RR_COL, COMPRESSION_ROW ) );
			task.cancel();
			
			setup.setReboundLf( readFloat( sheet, LF_COL, REBOUND_ROW ) );
			setup.setReboundRf( readFloat( sheet, RF_COL, REBOUND_ROW ) );
			setup.setReboundLr( readFloat( sheet, LR_COL, REBOUND_ROW ) );
			setup.setReboundRr( readFloat( sheet, RR_COL, REBOUND_ROW ) );
			task.cancel();
			
			setup.setCasterLf( readFloat( sheet, LF_COL, CASTER_ROW ) );
			setup.setCasterRf( readFloat( sheet, RF_COL, CASTER_ROW ) );
			setup.setCasterLr( readFloat( sheet, LR_COL, CASTER_ROW ) );
			setup.setCasterRr( readFloat( sheet, RR_COL, CASTER_ROW ) );
			task.cancel();
			
			setup.setCamberLf( readFloat( sheet, LF_COL, CAMBER_ROW ) );
			setup.setCamberRf( readFloat( sheet, RF_COL, CAMBER_ROW ) );
			setup.setCamberLr( readFloat( sheet, LR_COL, CAMBER_ROW ) );
			setup.setCamberRr( readFloat( sheet, RR_COL, CAMBER_ROW ) );
			task.cancel();
			
			setup.setRideHeightLf( readFloat( sheet, LF_COL, RIDE_HEIGHT_ROW ) );
			setup.setRideHeightRf( readFloat( sheet, RF_COL, RIDE_HEIGHT_ROW ) );
			setup.setRideHeightLr( readFloat( sheet, LR_COL, RIDE_HEIGHT_ROW ) );
			setup.setRideHeightRr( readFloat( sheet, RR_COL, RIDE_HEIGHT_ROW ) );
			task.cancel();
			
			setup.setCornerWeightLf( readFloat( sheet, LF_COL, CORNER_WEIGHT_ROW ) );
			setup.setCornerWeightRf( readFloat( sheet, RF_COL, CORNER_WEIGHT_ROW ) );
			setup.setCornerWeightLr( readFloat( sheet, LR_COL, CORNER_WEIGHT_ROW ) );
			setup.setCornerWeightRr( readFloat( sheet, RR_COL, CORNER_WEIGHT_ROW ) );
			task.cancel();
			
			// Suspension notes close the section at row 26, the last row before the engine heading
			// gap.
			setup.setSuspensionNotes( readString( sheet, CAR_SETUP_COL, SUSPENSION_NOTES_ROW, "" ) );
			task.cancel();
			
			// ENGINE
			
			final int ENGINE_ROW 			= SUSPENSION_NOTES_ROW + 2;
			
			// Car engine rows: heading 28, map 29, air/fuel 30, boost 31, gear ratio 32, notes 33.
			final int MAP_ROW 				= ENGINE_ROW + 1;
			
			final int AIR_FUEL_ROW 			= MAP_ROW + 1;
			final int BOOST_ROW 			= AIR_FUEL_ROW + 1;
			final int GEAR_RATIO_ROW 		= BOOST_ROW + 1;
			final int ENGINE_NOTES_ROW 		= GEAR_RATIO_ROW + 1;
			
			// The map is kept as text, while air/fuel, boost and gear ratio are parsed as floats.
			setup.setMap( readString( sheet, CAR_SETUP_COL, MAP_ROW, "" ) );
			task.cancel();
			
			setup.setAirFuel( readFloat( sheet, CAR_SETUP_COL, AIR_FUEL_ROW ) );
			task.cancel();
			
			setup.setBoost( readFloat( sheet, CAR_SETUP_COL, BOOST_ROW ) );
			task.cancel();
			
			setup.setGearRatio( readFloat( sheet, CAR_SETUP_COL, GEAR_RATIO_ROW ) );
			task.cancel();
			
			setup.setEngineNotes( readString( sheet, CAR_SETUP_COL, ENGINE_NOTES_ROW, "" ) );
			task.cancel();
			
			// TIRES
			
			final int TIRES_ROW 			= ENGINE_NOTES_ROW + 2;
			
			// Car tires: heading 35, tire type 36, four pressures across columns 1 to 4 on row 37,
			// notes 38.
			final int TIRE_TYPE_ROW 		= TIRES_ROW + 1;
			final int PRESSURES_ROW 		= TIRE_TYPE_ROW + 1;
			final int TIRE_NOTES_ROW 		= PRESSURES_ROW + 1;
			
			setup.setTires( readString( sheet, CAR_SETUP_COL, TIRE_TYPE_ROW, "" ) );
			task.cancel();
			
			setup.setPressureLf( readFloat( sheet, LF_COL, PRESSURES_ROW ) );
			setup.setPressureRf( readFloat( sheet, RF_COL, PRESSURES_ROW ) );
			setup.setPressureLr( readFloat( sheet, LR_COL, PRESSURES_ROW ) );
			setup.setPressureRr( readFloat( sheet, RR_COL, PRESSURES_ROW ) );
			task.cancel();
			
			setup.setTireNotes( readString( sheet, CAR_SETUP_COL, TIRE_NOTES_ROW, "" ) );
			
			// A true isSucceeded() discards the fully built setup and returns -2 instead of
			// inserting it.
			if ( task.isSucceeded() ) {
				result = -2;
			}
			else {
				// getId() is read only after insert(database) has run.
				setup.insert( database );
				result = setup.getId();
			}
		}
		else {
			// Column 1 again holds single values. The bike layout shares rows 1 to 11 with the car
			// layout and differs from the suspension section on.
			final int MOTO_SETUP_COL 		= 1;
			
			BikeSetup setup = new BikeSetup( readString( sheet, MOTO_SETUP_COL, NAME_ROW, context.getResources().getString( R.string.xls_sheet_setup ) ) );
			task.cancel();
			
			setup.setRaceEngineer( readString( sheet, MOTO_SETUP_COL, ENGINEER_ROW, "" ) );
			task.cancel();
			
			setup.setGeneralNotes( readString( sheet, MOTO_SETUP_COL, NOTES_ROW, "" ) );
			task.cancel();
			
			// BRAKES
			
			final int FRONT_PADS_ROW 		= BRAKE_ROW + 1;
			final int REAR_PADS_ROW 		= FRONT_PADS_ROW + 1;
			final int FRONT_ROTORS_ROW 		= REAR_PADS_ROW + 1;
			final int REAR_ROTORS_ROW 		= FRONT_ROTORS_ROW + 1;
			final int BIAS_ROW 				= REAR_ROTORS_ROW + 1;
			final int BRAKE_NOTES_ROW 		= BIAS_ROW + 1;
			
			setup.setFrontPads( readString( sheet, MOTO_SETUP_COL, FRONT_PADS_ROW, "" ) );
			task.cancel();
			
			setup.setRearPads( readString( sheet, MOTO_SETUP_COL, REAR_PADS_ROW, "" ) );
			task.cancel();
			
			setup.setFrontRotors( readString( sheet, MOTO_SETUP_COL, FRONT_ROTORS_ROW, "" ) );
			task.cancel();
			
			setup.setRearRotors( readString( sheet, MOTO_SETUP_COL, REAR_ROTORS_ROW, "" ) );
			task.cancel();
			
			// Same position as the car branch: row 10, column 1, parsed as a float.
			value = readFloat( sheet, MOTO_SETUP_COL, BIAS_ROW );
			setup.setBrakeBias( value );
			task.cancel();
			
			setup.setBrakeNotes( readString( sheet, MOTO_SETUP_COL, BRAKE_NOTES_ROW, "" ) );
			task.cancel();
			
			// SUSPENSION
		
			final int SUSPENSION_ROW 		= BRAKE_NOTES_ROW + 2;
			
			// Bike suspension rows: fork oil 14, rear oil 15, fork height 16, rider sag 17, static
			// sag 18, shocks 19 and 20, springs 21 and 22, spring rate 23, compression 24, rebound
			// 25, preload 26, ride height 27, notes 28.
			final int FORK_OIL_ROW			= SUSPENSION_ROW + 1;
			final int REAR_OIL_ROW 			= FORK_OIL_ROW + 1;
			final int FORK_HEIGHT_ROW 		= REAR_OIL_ROW + 1;
			final int SAG_ROW 				= FORK_HEIGHT_ROW + 1;
			final int STATIC_SAG_ROW 		= SAG_ROW + 1;
			final int FRONT_SHOCKS_ROW 		= STATIC_SAG_ROW + 1;
			final int REAR_SHOCKS_ROW 		= FRONT_SHOCKS_ROW + 1;
			final int FRONT_SPRINGS_ROW 	= REAR_SHOCKS_ROW + 1;
			final int REAR_SPRINGS_ROW 		= FRONT_SPRINGS_ROW + 1;
			final int SPRING_RATE_ROW 		= REAR_SPRINGS_ROW + 1;
			final int COMPRESSION_ROW 		= SPRING_RATE_ROW + 1;
			final int REBOUND_ROW 			= COMPRESSION_ROW + 1;
			final int PRELOAD_ROW 			= REBOUND_ROW + 1;
			final int RIDE_HEIGHT_ROW 		= PRELOAD_ROW + 1;
			final int SUSPENSION_NOTES_ROW 	= RIDE_HEIGHT_ROW + 1;
			
			// FRONT_COL equals MOTO_SETUP_COL, so single values and front values share column 1.
			// Rear values use column 2, matching VALUE_COL + 1 in writeMotorcycleSetup.
			final int FRONT_COL 			= 1;
			final int REAR_COL 				= 2;
			
			// Oil weights are kept as text, while fork height just below goes through readFloat.
			setup.setForkOilWeight( readString( sheet, MOTO_SETUP_COL, FORK_OIL_ROW, "" ) );
			task.cancel();
			
			setup.setRearShockOilWeight( readString( sheet, MOTO_SETUP_COL, REAR_OIL_ROW, "" ) );
			task.cancel();
			
			setup.setForkHeight( readFloat( sheet, FRONT_COL, FORK_HEIGHT_ROW ) );
			task.cancel();
			
			// Rider sag in row 17: front from column 1, rear from column 2. The same front/rear
			// pairing applies to every two-value row below.
			setup.setRiderSagFront( readFloat( sheet, FRONT_COL, SAG_ROW ) );
			setup.setRiderSagRear( readFloat( sheet, REAR_COL, SAG_ROW ) );
			task.cancel();
			
			setup.setStaticSagFront( readFloat( sheet, FRONT_COL, STATIC_SAG_ROW ) );
			setup.setStaticSagRear( readFloat( sheet, REAR_COL, STATIC_SAG_ROW ) );
			task.cancel();
			
			setup.setFrontShocks( readString( sheet, MOTO_SETUP_COL, FRONT_SHOCKS_ROW, "" ) );
			task.cancel();
			
			setup.setRearShocks( readString( sheet, MOTO_SETUP_COL, REAR_SHOCKS_ROW, "" ) );
			task.cancel();
			
			setup.setFrontSprings( readString( sheet, MOTO_SETUP_COL, FRONT_SPRINGS_ROW, "" ) );
			task.cancel();
			
			setup.setRearSprings( readString( sheet, MOTO_SETUP_COL, REAR_SPRINGS_ROW, "" ) );
			task.cancel();
			
			setup.setSpringRateFront( readFloat( sheet, FRONT_COL, SPRING_RATE_ROW ) );
			setup.setSpringRateRear( readFloat( sheet, REAR_COL, SPRING_RATE_ROW ) );
			task.cancel();
			
			setup.setCompressionFront( readFloat( sheet, FRONT_COL, COMPRESSION_ROW ) );
			setup.setCompressionRear( readFloat( sheet, REAR_COL, COMPRESSION_ROW ) );
			task.cancel();
			
			setup.setReboundFront( readFloat( sheet, FRONT_COL, REBOUND_ROW ) );
			setup.setReboundRear( readFloat( sheet, REAR_COL, REBOUND_ROW ) );
			task.cancel();
			
			setup.setPreloadFront( readFloat( sheet, FRONT_COL, PRELOAD_ROW ) );
			setup.setPreloadRear( readFloat( sheet, REAR_COL, PRELOAD_ROW ) );
			task.cancel();
			
			setup.setRideHeightFront( readFloat( sheet, FRONT_COL, RIDE_HEIGHT_ROW ) );
			setup.setRideHeightRear( readFloat( sheet, REAR_COL, RIDE_HEIGHT_ROW ) );
			task.cancel();
			
			setup.setSuspensionNotes( readString( sheet, MOTO_SETUP_COL, SUSPENSION_NOTES_ROW, "" ) );
			task.cancel();
			
			// ENGINE
			
			final int ENGINE_ROW 			= SUSPENSION_NOTES_ROW + 2;
			
			// Bike engine rows: heading 30, map 31, air/fuel 32, boost 33, gear ratio 34, notes
			// 35.
			final int MAP_ROW 				= ENGINE_ROW + 1;
			
			final int AIR_FUEL_ROW 			= MAP_ROW + 1;
			final int BOOST_ROW 			= AIR_FUEL_ROW + 1;
			final int GEAR_RATIO_ROW 		= BOOST_ROW + 1;
			final int ENGINE_NOTES_ROW 		= GEAR_RATIO_ROW + 1;
			
			setup.setMap( readString( sheet, MOTO_SETUP_COL, MAP_ROW, "" ) );
			task.cancel();
			
			setup.setAirFuel( readFloat( sheet, MOTO_SETUP_COL, AIR_FUEL_ROW ) );
			task.cancel();
			
			setup.setBoost( readFloat( sheet, MOTO_SETUP_COL, BOOST_ROW ) );
			task.cancel();
			
			setup.setGearRatio( readFloat( sheet, MOTO_SETUP_COL, GEAR_RATIO_ROW ) );
			task.cancel();
			
			setup.setEngineNotes( readString( sheet, MOTO_SETUP_COL, ENGINE_NOTES_ROW, "" ) );
			task.cancel();
			
			// TIRES
			
			final int TIRES_ROW 			= ENGINE_NOTES_ROW + 2;
			
			// Bike tires: heading 37, front tire 38, rear tire 39, compounds 40 and 41, diameter
			// 42 and pressure 43 as front/rear pairs, notes 44.
			final int FRONT_TIRE_ROW 		= TIRES_ROW + 1;
			final int REAR_TIRE_ROW 		= FRONT_TIRE_ROW + 1;
			final int FRONT_COMPOUND_ROW 	= REAR_TIRE_ROW + 1;
			final int REAR_COMPOUND_ROW 	= FRONT_COMPOUND_ROW + 1;
			final int DIAMETER_ROW 			= REAR_COMPOUND_ROW + 1;
			final int PRESSURE_ROW 			= DIAMETER_ROW + 1;
			final int TIRE_NOTES_ROW 		= PRESSURE_ROW + 1;
			
			setup.setTiresFront( readString( sheet, MOTO_SETUP_COL, FRONT_TIRE_ROW, "" ) );
			task.cancel();
			
			setup.setTiresRear( readString( sheet, MOTO_SETUP_COL, REAR_TIRE_ROW, "" ) );
			task.cancel();
			
			setup.setCompoundFront( readString( sheet, MOTO_SETUP_COL, FRONT_COMPOUND_ROW, "" ) );
			task.cancel();
			
			setup.setCompoundRear( readString( sheet, MOTO_SETUP_COL, REAR_COMPOUND_ROW, "" ) );
			task.cancel();
			
			// Diameters are read as floats, while tire names and compounds above stay text.
			setup.setDiameterFront( readFloat( sheet, FRONT_COL, DIAMETER_ROW ) );
			setup.setDiameterRear( readFloat( sheet, REAR_COL, DIAMETER_ROW ) );
			task.cancel();
			
			setup.setPressureFront( readFloat( sheet, FRONT_COL, PRESSURE_ROW ) );
			setup.setPressureRear( readFloat( sheet, REAR_COL, PRESSURE_ROW ) );
			task.cancel();
			
			setup.setTireNotes( readString( sheet, MOTO_SETUP_COL, TIRE_NOTES_ROW, "" ) );
			task.cancel();
			
			// As in the car branch, a true isSucceeded() returns -2 and skips the insert.
			if ( task.isSucceeded() ) {
				result = -2;
			}
			else {
				setup.insert( database );
				result = setup.getId();
			}
		}
		
		// Both branches assign result, so -1 comes only from the early return when the sheet is
		// absent.
		return result;
	}
	
	/**
	 * Returns the written file, or null after deleting it when task.isSucceeded() is true once
	 * writing ends. A getType() of 1 selects writeMotorcycleSetup. Every other value casts setup
	 * to CarSetup, so a Setup reporting another type must really be a CarSetup, or the cast throws
	 * ClassCastException.
	 */
	public static File exportSetup( Context context, Setup setup, String fileName, TaskControl task ) throws a.b.a.u, IOException {
		DynoUtils.ensureDirectoryExists();
		File destFile = new File( StorageConstants.appStorageDirectory, fileName );
		// settings gets three calls before j.a receives it. Here a() is given the external storage
		// directory, whereas exportRun passes the app storage directory.
		r settings = new r();
		settings.b();
		settings.a( Environment.getExternalStorageDirectory() );
		settings.s();
		a_2 destBook = j.a( destFile, settings );
		// destBook.c() runs only when the writer finished without throwing. destBook.b() sits in
		// finally, so it runs on both paths.
		try {
		
		switch ( setup.getType() ) {
			case	1 :	// motorcycle
				writeMotorcycleSetup( context, destBook, (BikeSetup)setup, task );
				break;
			default :
				writeCarSetup( context, destBook, (CarSetup)setup, task );
				break;
		}
		
		destBook.c();
		}
		finally {
			destBook.b();
		}
		
		// When the file is deleted, null is returned, and shareSetup treats null as nothing to
		// send.
		if ( task.isSucceeded() ) {
			destFile.delete();
			destFile = null;
		}
		
		return destFile;
	}
	
	/**
	 * Writes sheets in this order: a description of the run, the run's setup when it has one, time
	 * slips for the zones, and per-point run data. Returns the file, or null after deleting it
	 * when task.isSucceeded() is true. zones is walked by writeTimeSlips, which casts each element
	 * to SpeedZone.
	 */
	public static File exportRun( Context context, Run run, ArrayList zones, String fileName, TaskControl task ) throws a.b.a.u, IOException {
		DynoUtils.ensureDirectoryExists();
		File destFile = new File( StorageConstants.appStorageDirectory, fileName );
		r settings = new r();
		settings.b();
		settings.a( new File( StorageConstants.appStorageDirectory ) );
		settings.s();
		a_2 destBook = j.a( destFile, settings );
		try {
		
		// The description sheet is created with position 0. The sheets added later pass
		// destBook.a() as their position.
		n descrSheet = destBook.a(	context.getResources().getString( R.string.xls_sheet_description ),
																			0 );
		
		// row advances only through the row++ in each value cell. The label goes into column 0 of
		// row and the value into column 1 of the same row, then the post-increment moves on.
		// Example: run name goes to row 0, type to row 1, recorded time to row 2.
		int row = 0;
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.run_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										run.getName(),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.type_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										run.getType(),
										valueFormat ) );
		
		task.cancel();
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.recorded_label ),
										textFormat ) );
		
		// run.getTime() is used as a millisecond epoch value for java.util.Date, then formatted
		// with dateTimeFormat.
		descrSheet.a( new o(	1,
										row++,
										DateFormats.dateTimeFormat().format( new Date( run.getTime() ) ),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.weather_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										run.getWeather(),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.wind_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										run.getWind(),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.humidity_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										run.getHumidity(),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.temperature_label ),
										textFormat ) );
		
		// The stored temperature goes through celsiusToDisplayTemperature and is followed by the
		// unit label for the current settings.
		descrSheet.a( new o(	1,
										row++,
										UnitConversions.celsiusToDisplayTemperature( run.getTemp() )
										+ " " + UnitConversions.temperatureUnitLabel( context ),
										valueFormat ) );
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.pressure_label ),
										textFormat ) );
		
		// Pressure is not read from the run. pressureFromAltitude computes it from the run
		// temperature and the altitude of the first data point.
		descrSheet.a( new o(	1,
										row++,
										DateFormats.numberFormat().format( UnitConversions.pressureFromAltitude( 	context, 
																																				run.getTemp(), 
																																				(float)run.getFirstPoint().getAltitude() ) )
										+ " " + UnitConversions.pressureUnitLabel( context ),
										valueFormat ) );
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.top_speed_label ),
										textFormat ) );
		
		// Top speed is run.maxValue() converted by toDisplaySpeed, formatted with decimalFormat
		// and followed by the speed unit.
		descrSheet.a( new o(	1,
										row++,
										DateFormats.decimalFormat().format( UnitConversions.toDisplaySpeed( context, run.maxValue() ) )
										+ " " + UnitConversions.speedUnitLabel( context ),
										valueFormat ) );
		
		// The three power rows pair labels with run values like this: wheel power with
		// maxAcceleration(), crank power with maxTorque(), and drag loss with
		// peakCorrectedValue(). Each value is converted by toDisplayPower and followed by the
		// power unit.
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.max_wheel_power_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										DateFormats.decimalFormat().format( UnitConversions.toDisplayPower( context, run.maxAcceleration() ) )
										+ " " + UnitConversions.powerUnitLabel( context ),
										valueFormat ) );
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.max_crank_power_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										DateFormats.decimalFormat().format( UnitConversions.toDisplayPower( context, run.maxTorque() ) )
										+ " " + UnitConversions.powerUnitLabel( context ),
										valueFormat ) );
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.max_drag_loss_label ),
										textFormat ) );
		
		descrSheet.a( new o(	1,
										row++,
										DateFormats.decimalFormat().format( UnitConversions.toDisplayPower( context, run.peakCorrectedValue() ) )
										+ " " + UnitConversions.powerUnitLabel( context ),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		// Null or blank notes produce no row, and since row only moves on when a value is written,
		// the next label takes that row instead. Example: rows 0 to 11 are always filled above, so
		// notes go to row 12 and the profile name to 13, or the profile name to 12 when there are
		// no notes.
		if ( run.getNotes() != null && run.getNotes().trim().length() != 0 ) {
			descrSheet.a( new o(	0,
											row,
											context.getResources().getString( R.string.edit_notes_label ),
											textFormat ) );
			
			descrSheet.a( new o(	1,
											row++,
											run.getNotes(),
											valueFormat ) );
			
			if ( task != null ) {
				task.cancel();
			}
		}
		
		descrSheet.a( new o(	0,
										row,
										context.getResources().getString( R.string.edit_profile_name_label ),
										textFormat ) );
		
		// The profile name is always written, even when empty. Track credentials and web site
		// below are written only when they are non-blank after trim.
		descrSheet.a( new o(	1,
										row++,
										ProfileSettings.getInstance( context ).getName(),
										valueFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		if ( ProfileSettings.getInstance( context ).getTrackCred().trim().length() > 0 ) {
			descrSheet.a( new o(	0,
											row,
											context.getResources().getString( R.string.edit_profile_track_cred_label ),
											textFormat ) );
			
			descrSheet.a( new o(	1,
											row++,
											ProfileSettings.getInstance( context ).getTrackCred(),
											valueFormat ) );
			
			if ( task != null ) {
				task.cancel();
			}
		}
		
		if ( ProfileSettings.getInstance( context ).getWebSite().trim().length() > 0 ) {
			descrSheet.a( new o(	0,
											row,
											context.getResources().getString( R.string.edit_profile_web_site_label ),
											textFormat ) );
			
			descrSheet.a( new o(	1,
											row++,
											ProfileSettings.getInstance( context ).getWebSite(),
											valueFormat ) );
			
			if ( task != null ) {
				task.cancel();
			}
		}
		
		// Vehicle name and weight appear only when the run has a vehicle, and vehicle notes only
		// when they are also non-blank. Weight goes through toDisplayWeight and is followed by the
		// weight unit label.
		if ( run.getVehicle() != null ) {
			descrSheet.a( new o(	0,
											row,
											context.getResources().getString( R.string.edit_vehicle_name_label ),
											textFormat ) );
			
			descrSheet.a( new o(	1,
											row++,
											run.getVehicle().getName(),
											valueFormat ) );
			
			if ( task != null ) {
				task.cancel();
			}
			
			descrSheet.a( new o(	0,
											row,
											context.getResources().getString( R.string.edit_vehicle_weight_label ),
											textFormat ) );
			
			// toDisplayWeight takes the Context, so the converted number and the label appended
			// after it follow the same settings.
			float convertedWeight = UnitConversions.toDisplayWeight( context, run.getVehicle().getWeight() );
			
			descrSheet.a( new o(	1,
											row++,
											DateFormats.numberFormat().format( convertedWeight )
											+ " " + UnitConversions.weightUnitLabel( context ),
											valueFormat ) );
			
			if ( task != null ) {
				task.cancel();
			}
			
			if ( run.getVehicle().getNotes() != null && run.getVehicle().getNotes().trim().length() != 0 ) {
				descrSheet.a( new o(	0,
												row,
												context.getResources().getString( R.string.edit_notes_label ),
												textFormat ) );
				
				descrSheet.a( new o(	1,
												row++,
												run.getVehicle().getNotes(),
												valueFormat ) );
				
				if ( task != null ) {
					task.cancel();
				}
			}
		}
		
		// The run's setup, when present, becomes a sheet through the same writers and the same
		// type 1 dispatch that exportSetup uses.
		if ( run.getSetup() != null ) {
			switch ( run.getSetup().getType() ) {
				case	1 :	// motorcycle
					writeMotorcycleSetup( context, destBook, (BikeSetup)run.getSetup(), task );
					break;
				default :
					writeCarSetup( context, destBook, (CarSetup)run.getSetup(), task );
					break;
			}
		}
		
		// Time slips are written before the run data, so the run data sheet is added last.
		writeTimeSlips( context, destBook, run, zones, task );
		
		writeRunData( context, destBook, run );
		
		destBook.c();
		}
		finally {
			destBook.b();
		}
		
		// Same outcome rule as exportSetup: a true isSucceeded() deletes the file and returns
		// null.
		if ( task.isSucceeded() ) {
			destFile.delete();
			destFile = null;
		}
		
		return destFile;
	}
	
	/**
	 * Returns alternative when fetching the cell throws or yields null. Unlike readFloat it does
	 * not trim, so surrounding spaces stay in the imported text. A cell whose text is an empty
	 * string returns that empty string, not alternative.
	 */
	private static String readString( u sheet, int column, int row, String alternative ) {
		String result = null;
		
		try {
			result = sheet.a( column, row ).c_();
		}
		catch ( Exception e ) {}
		
		if ( result == null ) {
			result = alternative;
		}
		
		return result;
	}

	/**
	 * Writes a header row of 13 labels from KmlTags at row 0, then one row per data point from row
	 * 1. Column order: point index, time, elapsed time, latitude, longitude, altitude, bearing,
	 * acceleration, lateral acceleration, then three computed values and speed. It takes no
	 * TaskControl, so it does not touch the task while writing points.
	 */
	private static void writeRunData( Context context, a_2 destBook, Run run ) throws a.b.a.u {
		// run data spreadsheet
		n dataSheet = destBook.a( context.getResources().getString( R.string.xls_sheet_run_data ),
																		destBook.a() );
		
		KmlTags tags = KmlTags.getInstance( context );
		
		dataSheet.a( new o( 	0,
										0,
										tags.getDataLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	1,
										0,
										tags.getTimeLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	2,
										0,
										tags.getElapsedTimeLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	3,
										0,
										tags.getLatitudeLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	4,
										0,
										tags.getLongitudeLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	5,
										0,
										tags.getAltitudeLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	6,
										0,
										tags.getBearingLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	7,
										0,
										tags.getAccelLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	8,
										0,
										tags.getLateralAccelLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	9,
										0,
										tags.getWheelPowerLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	10,
										0,
										tags.getCrankPowerLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	11,
										0,
										tags.getDragLossLabel(),
										textFormat ) );
		
		dataSheet.a( new o( 	12,
										0,
										tags.getSpeedLabel(),
										textFormat ) );
		
		// refTime is set from point 0, so every elapsed time is measured from the run's first
		// point.
		long	refTime = 0;
		
		for ( int p = 0 ; p < run.size() ; p++ ) {
			DataPoint dp = (DataPoint)run.get( p );
			// Point p goes into row p + 1 because row 0 holds the headers. For example, point 0 is
			// row 1 and point 4 is row 5.
			final int row = 1 + p;
			
			// These stay 0 for point 0, so the first data row always shows 0 in columns 9 to 11
			// after conversion.
			float acceleration = 0.0f;
			float torque = 0.0f;
			float crankPower = 0.0f;
			
			if ( p == 0 ) {
				refTime = dp.getTime();
			}
			else if ( p > 0 ) {
				// Air density depends only on the run temperature and the first point's altitude,
				// so every point after the first gets the same value.
				final float airDensity = PhysicsFormulas.airDensity( 	run.getTemp(),
																					(float)run.getFirstPoint().getAltitude() );
				
				float dragCf;
				float frontalArea;
				
				Vehicle vehicle = run.getVehicle();
				
				// A vehicle supplies its own drag coefficient and frontal area for calcFromSpeed.
				// Without one, the fixed defaults below are used.
				if ( vehicle != null ) {
					dragCf = vehicle.getCoeffDrag();
					frontalArea = vehicle.getFrontalArea();
				}
				else {
					// defaults when the run has no vehicle
					dragCf = 0.37f;
					frontalArea = 2.0067058f;
				}
				
				// Columns 9 and 10 take the run's smoothed acceleration and torque at index p.
				// Column 11 takes this point's calcFromSpeed result.
				acceleration = run.smoothedAcceleration( p );
				torque = run.smoothedTorque( p );
				crankPower = dp.calcFromSpeed( 	airDensity,
														dragCf,
														frontalArea );
			}
			
			dataSheet.a( new p(	0,
										row,
										p,
										valueFormat ) );
			
			dataSheet.a( new o(	 1,
											row,
											DateFormats.dateTimeFormat().format( new Date( dp.getTime() ) ),
											valueFormat ) );
			
			// Elapsed time is dp.getTime() - refTime wrapped in a Date and formatted by
			// elapsedTimeFormat. A difference of 1500 becomes new Date(1500), which is 1.5 s after
			// the epoch.
			dataSheet.a( new o(	 2,
											row,
											DateFormats.elapsedTimeFormat().format( new Date( dp.getTime() - refTime	) ),
											valueFormat ) );
			
			// Coordinates use preciseFormat so all twelve fractional digits of the pattern are
			// kept in the sheet.
			dataSheet.a( new p(	3,
										row,
										dp.getLatitude(),
										preciseFormat ) );
			
			dataSheet.a( new p(	4,
										row,
										dp.getLongitude(),
										preciseFormat ) );
			
			dataSheet.a( new p(	5,
										row,
										dp.getAltitude(),
										decimal2Format ) );
			
			dataSheet.a( new p(	6,
										row,
										dp.getBearing(),
										decimal2Format ) );
			
			dataSheet.a( new p(	7,
										row,
										dp.getAccel(),
										decimal2Format ) );
			
			dataSheet.a( new p(	8,
										row,
										dp.getLateralAccel(),
										decimal2Format ) );
			
			// The three computed columns pass through toDisplayPower and are written without a
			// format argument, unlike the other numeric columns.
			dataSheet.a( new p(	9,
										row,
										UnitConversions.toDisplayPower( context, acceleration ) ) );
			
			dataSheet.a( new p(	10,
										row,
										UnitConversions.toDisplayPower( context, torque ) ) );
			
			dataSheet.a( new p(	11,
										row,
										UnitConversions.toDisplayPower( context, crankPower ) ) );
			
			// Speed is converted by toDisplaySpeed so it uses the same unit as top speed on the
			// description sheet.
			dataSheet.a( new p(	12,
										row,
										UnitConversions.toDisplaySpeed( context, dp.getSpeed() ),
										decimal2Format ) );
		}
	}
	
	// time slip spreadsheet
	private static void writeTimeSlips(	Context context,
																		a_2 destBook,
																		Run run,
																		ArrayList zones,
																		TaskControl task ) throws a.b.a.u {
		// Writes "speed" and "time" headers in columns 1 and 2 of row 0, then one row per zone
		// from row 1 with the zone name in column 0. A negative valueAt or timeToTarget is written
		// as '-' text instead of a number. Example: the third zone (index 2) goes in row 3, and a
		// timeToTarget of 4250 is written as 4.25.
		n dataSheet = destBook.a(	 	context.getResources().getString( R.string.xls_sheet_time_slip ),
																				destBook.a() );
		
		final int SPEED_COL = 1;
		final int TIME_COL = 2;
		final int DATA_ROW = 1;
		
		dataSheet.a( new o(	SPEED_COL,
										0,
										context.getResources().getString( R.string.speed_param_label ),
										textFormat ) );
		
		dataSheet.a( new o(	TIME_COL,
										0,
										context.getResources().getString( R.string.time_param_label ),
										textFormat ) );
		
		if ( task != null ) {
			task.cancel();
		}
		
		int index = 0;
		
		// index is advanced in the for header, so it counts zones without the body changing it. An
		// empty zones list leaves only the header row.
		for ( Iterator i = zones.iterator() ; i.hasNext() ; index++ ) {
			SpeedZone zone = (SpeedZone)i.next();
			final int row = DATA_ROW + index;
			
			dataSheet.a( new o(	0,
											row,
											zone.getName(),
											textFormat ) );
			
			// The speed is converted by toDisplaySpeed only when it is non-negative, so the '-'
			// test uses the raw value.
			if ( run.valueAt( zone ) < 0 ) {
				dataSheet.a( new o(	SPEED_COL,
												row,
												"-",
												valueFormat ) );
			}
			else {
				dataSheet.a( new p( 	SPEED_COL,
												row,
												UnitConversions.toDisplaySpeed( context, run.valueAt( zone ) ),
												decimal2Format ) );
			}
			
			if ( run.timeToTarget( zone ) < 0 ) {
				dataSheet.a( new o(	TIME_COL,
																						row,
																						"-",
																						valueFormat ) );
			}
			else {
				// timeToTarget is divided by 1000.0f. For example 4250 becomes 4.25, which
				// decimal2Format shows with two digits after the point.
				dataSheet.a( new p( 	TIME_COL,
																						row,
																						run.timeToTarget( zone ) / 1000.0f,
																						decimal2Format ) );
			}
		}
	}
	
	// motorcycle setup spreadsheet
	private static void writeMotorcycleSetup( Context context, a_2 destBook, BikeSetup setup, TaskControl task ) throws a.b.a.u {
		// Writes a bike setup as a labelled sheet. Section headings and labels go in column 0,
		// values in column 1, the rear value of each front/rear pair in column 2, and the
		// motorcycle type label in column 2 of the name row. Rows match those importSetup reads
		// for bikes, so moving a row here means moving the matching read there too.
		n dataSheet = destBook.a(	 	context.getResources().getString( R.string.xls_sheet_setup ),
																				destBook.a() );
		
		// general
		final int DESCR_COL = 0;
		final int VALUE_COL = 1;
		// TYPE_COL is the cell importSetup reads to choose the bike or car branch.
		final int TYPE_COL = 2;
		
		final int GENERAL_ROW = 0;
		final int NAME_ROW = GENERAL_ROW + 1;
		final int RACE_ENGINEER_ROW = NAME_ROW + 1;
		final int NOTES_ROW = RACE_ENGINEER_ROW + 1;
		// brakes
		final int BRAKES_ROW = NOTES_ROW + 2;
		final int FRONT_PADS_ROW = BRAKES_ROW + 1;
		final int REAR_PADS_ROW = FRONT_PADS_ROW + 1;
		final int FRONT_ROTORS_ROW = REAR_PADS_ROW + 1;
		final int REAR_ROTORS_ROW = FRONT_ROTORS_ROW + 1;
		final int BRAKE_BIAS_ROW = REAR_ROTORS_ROW + 1;
		final int BRAKE_NOTES_ROW = BRAKE_BIAS_ROW + 1;
		// suspension
		final int SUSPENSION_ROW = BRAKE_NOTES_ROW + 2;
		// SUSPENSION_ROW is 11 + 2 = 13, so fork oil is row 14 and suspension notes end at row 28.
		final int FORK_OIL_ROW = SUSPENSION_ROW + 1;
		final int REAR_SHOCK_OIL_ROW = FORK_OIL_ROW + 1;
		final int FORK_HEIGHT_ROW = REAR_SHOCK_OIL_ROW + 1;
		final int RIDER_SAG_ROW = FORK_HEIGHT_ROW + 1;
		final int STATIC_SAG_ROW = RIDER_SAG_ROW + 1;
		final int FRONT_SHOCKS_ROW = STATIC_SAG_ROW + 1;
		final int REAR_SHOCKS_ROW = FRONT_SHOCKS_ROW + 1;
		final int FRONT_SPRINGS_ROW = REAR_SHOCKS_ROW + 1;
		final int REAR_SPRINGS_ROW = FRONT_SPRINGS_ROW + 1;
		final int SPRING_RATE_ROW = REAR_SPRINGS_ROW + 1;
		final int COMPRESSION_ROW = SPRING_RATE_ROW + 1;
		final int REBOUND_ROW = COMPRESSION_ROW + 1;
		final int PRELOAD_ROW = REBOUND_ROW + 1;
		final int RIDE_HEIGHT_ROW = PRELOAD_ROW + 1;
		final int SUSPENSION_NOTES_ROW = RIDE_HEIGHT_ROW + 1;
		// engine
		final int ENGINE_ROW = SUSPENSION_NOTES_ROW + 2;
		// ENGINE_ROW is 28 + 2 = 30, so map is 31 and engine notes are 35.
		final int MAP_ROW = ENGINE_ROW + 1;
		final int AIR_FUEL_ROW = MAP_ROW + 1;
		final int BOOST_ROW = AIR_FUEL_ROW + 1;
		final int GEAR_RATIO_ROW = BOOST_ROW + 1;
		final int ENGINE_NOTES_ROW = GEAR_RATIO_ROW + 1;
		// tires
		final int TIRES_ROW = ENGINE_NOTES_ROW + 2;
		// TIRES_ROW is 35 + 2 = 37, so front tire is 38 and tire notes end at row 44.
		final int FRONT_TIRE_ROW = TIRES_ROW + 1;
		final int REAR_TIRE_ROW = FRONT_TIRE_ROW + 1;
		final int FRONT_COMPOUND_ROW = REAR_TIRE_ROW + 1;
		final int REAR_COMPOUND_ROW = FRONT_COMPOUND_ROW + 1;
		final int DIAMETER_ROW = REAR_COMPOUND_ROW + 1;
		final int PRESSURE_ROW = DIAMETER_ROW + 1;
		final int TIRE_NOTES_ROW = PRESSURE_ROW + 1;
		
		// general
		dataSheet.a( new o(	 	DESCR_COL,
																						GENERAL_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_general ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						NAME_ROW,
																						context.getResources().getString( R.string.edit_setup_name_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						NAME_ROW,
																						setup.getName(),
																						valueFormat ) );
		
		// The type cell holds the localized motorcycle label. importSetup compares it
		// case-insensitively against its own resource, so the file imports as a bike only when
		// both sides resolve the same label text.
		dataSheet.a( new o(	 	TYPE_COL,
																						NAME_ROW,
																						context.getResources().getString( R.string.setup_mgt_setup_type_motorcycle ),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						RACE_ENGINEER_ROW,
																						context.getResources().getString( R.string.edit_setup_race_engineer_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						RACE_ENGINEER_ROW,
																						setup.getRaceEngineer(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_general_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						NOTES_ROW,
																						setup.getGeneralNotes(),
																						valueFormat ) );
		
		task.cancel();
		
		// brakes
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKES_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_brakes ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_PADS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_pads_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_PADS_ROW,
																						setup.getFrontPads(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_PADS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_pads_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_PADS_ROW,
																						setup.getRearPads(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_ROTORS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_rotors_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_ROTORS_ROW,
																						setup.getFrontRotors(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_ROTORS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_rotors_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_ROTORS_ROW,
																						setup.getRearRotors(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKE_BIAS_ROW,
																						context.getResources().getString( R.string.edit_setup_brake_bias_label ),
																						textFormat ) );
		
		// Brake bias and most numeric values are written without a format argument, while fork
		// height and tire diameters below use valueFormat.
		dataSheet.a( new p(	 	VALUE_COL,
																						BRAKE_BIAS_ROW,
																						setup.getBrakeBias() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKE_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_brake_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						BRAKE_NOTES_ROW,
																						setup.getBrakeNotes(),
																						valueFormat ) );
		
		task.cancel();
		
		// suspension
		dataSheet.a( new o(	 	DESCR_COL,
																						SUSPENSION_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_suspension ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FORK_OIL_ROW,
																						context.getResources().getString( R.string.edit_setup_fork_oil_weight_label ),
																						textFormat ) );
		
		// Oil weights are written as text, matching the readString calls that read them on import.
		dataSheet.a( new o(	 	VALUE_COL,
																						FORK_OIL_ROW,
																						setup.getForkOilWeight(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_SHOCK_OIL_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_shock_oil_weight_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_SHOCK_OIL_ROW,
																						setup.getRearShockOilWeight(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FORK_HEIGHT_ROW,
																						context.getResources().getString( R.string.edit_setup_fork_height_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						FORK_HEIGHT_ROW,
																						setup.getForkHeight(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						RIDER_SAG_ROW,
																						context.getResources().getString( R.string.edit_setup_rider_sag_label ),
																						textFormat ) );
		
		// Front values go in VALUE_COL and rear values in VALUE_COL + 1, matching FRONT_COL and
		// REAR_COL in importSetup.
		dataSheet.a( new p(	 	VALUE_COL,
																						RIDER_SAG_ROW,
																						setup.getRiderSagFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						RIDER_SAG_ROW,
																						setup.getRiderSagRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						STATIC_SAG_ROW,
																						context.getResources().getString( R.string.edit_setup_static_sag_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						STATIC_SAG_ROW,
																						setup.getStaticSagFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						STATIC_SAG_ROW,
																						setup.getStaticSagRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_SHOCKS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_shocks_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_SHOCKS_ROW,
																						setup.getFrontShocks(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_SHOCKS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_shocks_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_SHOCKS_ROW,
																						setup.getRearShocks(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_SPRINGS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_springs_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_SPRINGS_ROW,
																						setup.getFrontSprings(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_SPRINGS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_springs_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_SPRINGS_ROW,
																						setup.getRearSprings(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						SPRING_RATE_ROW,
																						context.getResources().getString( R.string.edit_setup_spring_rate_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						SPRING_RATE_ROW,
																						setup.getSpringRateFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						SPRING_RATE_ROW,
																						setup.getSpringRateRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						COMPRESSION_ROW,
																						context.getResources().getString( R.string.edit_setup_compression_fr_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						COMPRESSION_ROW,
																						setup.getCompressionFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						COMPRESSION_ROW,
																						setup.getCompressionRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REBOUND_ROW,
																						context.getResources().getString( R.string.edit_setup_rebound_fr_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						REBOUND_ROW,
																						setup.getReboundFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						REBOUND_ROW,
																						setup.getReboundRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						PRELOAD_ROW,
																						context.getResources().getString( R.string.edit_setup_preload_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						PRELOAD_ROW,
																						setup.getPreloadFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						PRELOAD_ROW,
																						setup.getPreloadRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						RIDE_HEIGHT_ROW,
																						context.getResources().getString( R.string.edit_setup_ride_height_fr_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						SUSPENSION_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_suspension_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						SUSPENSION_NOTES_ROW,
																						setup.getSuspensionNotes(),
																						valueFormat ) );
		
		task.cancel();
		// engine
		dataSheet.a( new o(	 	DESCR_COL,
																						ENGINE_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_engine ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						MAP_ROW,
																						context.getResources().getString( R.string.edit_setup_map_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						MAP_ROW,
																						setup.getMap(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						AIR_FUEL_ROW,
																						context.getResources().getString( R.string.edit_setup_air_fuel_label ),
																						textFormat ) );
		
		// Air/fuel, boost and gear ratio are numbers here and are read back with readFloat on
		// import.
		dataSheet.a( new p(	 	VALUE_COL,
																						AIR_FUEL_ROW,
																						setup.getAirFuel() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BOOST_ROW,
																						context.getResources().getString( R.string.edit_setup_boost_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						BOOST_ROW,
																						setup.getBoost() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						GEAR_RATIO_ROW,
																						context.getResources().getString( R.string.edit_setup_gear_ratio_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						GEAR_RATIO_ROW,
																						setup.getGearRatio() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						ENGINE_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_engine_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						ENGINE_NOTES_ROW,
																						setup.getEngineNotes(),
																						valueFormat ) );
		
		task.cancel();
		// tires
		dataSheet.a( new o(	 	DESCR_COL,
																						TIRES_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_tires ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_TIRE_ROW,
																						context.getResources().getString( R.string.edit_setup_tires_front_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_TIRE_ROW,
																						setup.getTiresFront(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_TIRE_ROW,
																						context.getResources().getString( R.string.edit_setup_tires_rear_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_TIRE_ROW,
																						setup.getTiresRear(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_COMPOUND_ROW,
																						context.getResources().getString( R.string.edit_setup_compound_front_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_COMPOUND_ROW,
																						setup.getCompoundFront(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_COMPOUND_ROW,
																						context.getResources().getString( R.string.edit_setup_compound_rear_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_COMPOUND_ROW,
																						setup.getCompoundRear(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						DIAMETER_ROW,
																						context.getResources().getString( R.string.edit_setup_diameter_label ),
																						textFormat ) );
		
		// Diameters use valueFormat for both the front and rear cell.
		dataSheet.a( new p(	 	VALUE_COL,
																						DIAMETER_ROW,
																						setup.getDiameterFront(),
																						valueFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						DIAMETER_ROW,
																						setup.getDiameterRear(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						PRESSURE_ROW,
																						context.getResources().getString( R.string.edit_setup_pressure_fr_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						PRESSURE_ROW,
																						setup.getPressureFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						PRESSURE_ROW,
																						setup.getPressureRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						TIRE_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_tire_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						TIRE_NOTES_ROW,
																						setup.getTireNotes(),
																						valueFormat ) );
		
		task.cancel();
		// end setup
	}
	
	// car setup spreadsheet
	private static void writeCarSetup( Context context, a_2 destBook, CarSetup setup, TaskControl task ) throws a.b.a.u {
		// Writes a car setup with the same label and value layout as writeMotorcycleSetup.
		// Four-corner rows spread over columns 1 to 4 in LF, RF, LR, RR order, and the car type
		// label goes in column 2 of the name row.
		n dataSheet = destBook.a(	 context.getResources().getString( R.string.xls_sheet_setup ),
																			destBook.a() );
		
		// general
		final int DESCR_COL = 0;
		final int VALUE_COL = 1;
		final int TYPE_COL = 2;
		
		final int GENERAL_ROW = 0;
		final int NAME_ROW = GENERAL_ROW + 1;
		final int RACE_ENGINEER_ROW = NAME_ROW + 1;
		final int NOTES_ROW = RACE_ENGINEER_ROW + 1;
		// brakes
		final int BRAKES_ROW = NOTES_ROW + 2;
		final int FRONT_PADS_ROW = BRAKES_ROW + 1;
		final int REAR_PADS_ROW = FRONT_PADS_ROW + 1;
		final int FRONT_ROTORS_ROW = REAR_PADS_ROW + 1;
		final int REAR_ROTORS_ROW = FRONT_ROTORS_ROW + 1;
		final int BRAKE_BIAS_ROW = REAR_ROTORS_ROW + 1;
		final int BRAKE_NOTES_ROW = BRAKE_BIAS_ROW + 1;
		// suspension
		final int SUSPENSION_ROW = BRAKE_NOTES_ROW + 2;
		final int FRONT_SHOCKS_ROW = SUSPENSION_ROW + 1;
		final int REAR_SHOCKS_ROW = FRONT_SHOCKS_ROW + 1;
		final int FRONT_SPRINGS_ROW = REAR_SHOCKS_ROW + 1;
		final int REAR_SPRINGS_ROW = FRONT_SPRINGS_ROW + 1;
		// Sway is row 18 and toe is row 19, each with front in column 1 and rear in column 2.
		// Compression to corner weight, rows 20 to 25, fill columns 1 to 4.
		final int SWAY_ROW = REAR_SPRINGS_ROW + 1;
		final int TOE_ROW = SWAY_ROW + 1;
		final int COMPRESSION_ROW = TOE_ROW + 1;
		final int REBOUND_ROW = COMPRESSION_ROW + 1;
		final int CASTER_ROW = REBOUND_ROW + 1;
		final int CAMBER_ROW = CASTER_ROW + 1;
		final int RIDE_HEIGHT_ROW = CAMBER_ROW + 1;
		final int CORNER_WEIGHT_ROW = RIDE_HEIGHT_ROW + 1;
		final int SUSPENSION_NOTES_ROW = CORNER_WEIGHT_ROW + 1;
		// engine
		final int ENGINE_ROW = SUSPENSION_NOTES_ROW + 2;
		final int MAP_ROW = ENGINE_ROW + 1;
		final int AIR_FUEL_ROW = MAP_ROW + 1;
		final int BOOST_ROW = AIR_FUEL_ROW + 1;
		final int GEAR_RATIO_ROW = BOOST_ROW + 1;
		final int ENGINE_NOTES_ROW = GEAR_RATIO_ROW + 1;
		// tires
		final int TIRES_ROW = ENGINE_NOTES_ROW + 2;
		// TIRES_ROW is 33 + 2 = 35, so tire type is row 36, pressures 37 and notes 38.
		final int TIRE_TYPE_ROW = TIRES_ROW + 1;
		final int PRESSURES_ROW = TIRE_TYPE_ROW + 1;
		final int TIRE_NOTES_ROW = PRESSURES_ROW + 1;
		
		// general
		dataSheet.a( new o(	 	DESCR_COL,
																						GENERAL_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_general ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						NAME_ROW,
																						context.getResources().getString( R.string.edit_setup_name_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						NAME_ROW,
																						setup.getName(),
																						valueFormat ) );
		
		// The car label written here is also the fallback importSetup uses when this cell cannot
		// be read.
		dataSheet.a( new o(	 	TYPE_COL,
																						NAME_ROW,
																						context.getResources().getString( R.string.setup_mgt_setup_type_car ),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						RACE_ENGINEER_ROW,
																						context.getResources().getString( R.string.edit_setup_race_engineer_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						RACE_ENGINEER_ROW,
																						setup.getRaceEngineer(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_general_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						NOTES_ROW,
																						setup.getGeneralNotes(),
																						valueFormat ) );
		
		task.cancel();
		
		// brakes
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKES_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_brakes ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_PADS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_pads_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_PADS_ROW,
																						setup.getFrontPads(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_PADS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_pads_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_PADS_ROW,
																						setup.getRearPads(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_ROTORS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_rotors_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_ROTORS_ROW,
																						setup.getFrontRotors(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_ROTORS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_rotors_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_ROTORS_ROW,
																						setup.getRearRotors(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKE_BIAS_ROW,
																						context.getResources().getString( R.string.edit_setup_brake_bias_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						BRAKE_BIAS_ROW,
																						setup.getBrakeBias() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BRAKE_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_brake_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						BRAKE_NOTES_ROW,
																						setup.getBrakeNotes(),
																						valueFormat ) );
		
		task.cancel();
		
		// suspension
		dataSheet.a( new o(	 	DESCR_COL,
																						SUSPENSION_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_suspension ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_SHOCKS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_shocks_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_SHOCKS_ROW,
																						setup.getFrontShocks(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_SHOCKS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_shocks_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_SHOCKS_ROW,
																						setup.getRearShocks(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						FRONT_SPRINGS_ROW,
																						context.getResources().getString( R.string.edit_setup_front_springs_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						FRONT_SPRINGS_ROW,
																						setup.getFrontSprings(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REAR_SPRINGS_ROW,
																						context.getResources().getString( R.string.edit_setup_rear_springs_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						REAR_SPRINGS_ROW,
																						setup.getRearSprings(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						SWAY_ROW,
																						context.getResources().getString( R.string.edit_setup_sway_bars_label ),
																						textFormat ) );
		
		// The sway values come from getFrontSwayValue and getRearSwayValue. importSetup sets them
		// back through setFrontSway and setRearSway.
		dataSheet.a( new p(	 	VALUE_COL,
																						SWAY_ROW,
																						setup.getFrontSwayValue() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						SWAY_ROW,
																						setup.getRearSwayValue() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						TOE_ROW,
																						context.getResources().getString( R.string.edit_setup_toe_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						TOE_ROW,
																						setup.getToeFront() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						TOE_ROW,
																						setup.getToeRear() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						COMPRESSION_ROW,
																						context.getResources().getString( R.string.edit_setup_compression_label ),
																						textFormat ) );
		
		// VALUE_COL + 0 to + 3 hold LF, RF, LR, RR, the same order importSetup reads through
		// LF_COL to RR_COL.
		dataSheet.a( new p(	 	VALUE_COL,
																						COMPRESSION_ROW,
																						setup.getCompressionLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						COMPRESSION_ROW,
																						setup.getCompressionRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						COMPRESSION_ROW,
																						setup.getCompressionLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						COMPRESSION_ROW,
																						setup.getCompressionRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						REBOUND_ROW,
																						context.getResources().getString( R.string.edit_setup_rebound_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						REBOUND_ROW,
																						setup.getReboundLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						REBOUND_ROW,
																						setup.getReboundRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						REBOUND_ROW,
																						setup.getReboundLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						REBOUND_ROW,
																						setup.getReboundRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						CASTER_ROW,
																						context.getResources().getString( R.string.edit_setup_caster_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						CASTER_ROW,
																						setup.getCasterLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						CASTER_ROW,
																						setup.getCasterRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						CASTER_ROW,
																						setup.getCasterLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						CASTER_ROW,
																						setup.getCasterRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						CAMBER_ROW,
																						context.getResources().getString( R.string.edit_setup_camber_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						CAMBER_ROW,
																						setup.getCamberLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						CAMBER_ROW,
																						setup.getCamberRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						CAMBER_ROW,
																						setup.getCamberLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						CAMBER_ROW,
																						setup.getCamberRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						RIDE_HEIGHT_ROW,
																						context.getResources().getString( R.string.edit_setup_ride_height_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						RIDE_HEIGHT_ROW,
																						setup.getRideHeightRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						CORNER_WEIGHT_ROW,
																						context.getResources().getString( R.string.edit_setup_corner_weight_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						CORNER_WEIGHT_ROW,
																						setup.getCornerWeightLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																						CORNER_WEIGHT_ROW,
																						setup.getCornerWeightRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																						CORNER_WEIGHT_ROW,
																						setup.getCornerWeightLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																						CORNER_WEIGHT_ROW,
																						setup.getCornerWeightRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						SUSPENSION_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_suspension_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						SUSPENSION_NOTES_ROW,
																						setup.getSuspensionNotes(),
																						valueFormat ) );
		
		task.cancel();
		// engine
		dataSheet.a( new o(	 	DESCR_COL,
																						ENGINE_ROW,
																						context.getResources().getString( R.string.xls_sheet_setup_engine ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																						MAP_ROW,
																						context.getResources().getString( R.string.edit_setup_map_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						MAP_ROW,
																						setup.getMap(),
																						valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						AIR_FUEL_ROW,
																						context.getResources().getString( R.string.edit_setup_air_fuel_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						AIR_FUEL_ROW,
																						setup.getAirFuel() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						BOOST_ROW,
																						context.getResources().getString( R.string.edit_setup_boost_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						BOOST_ROW,
																						setup.getBoost() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						GEAR_RATIO_ROW,
																						context.getResources().getString( R.string.edit_setup_gear_ratio_label ),
																						textFormat ) );
		
		dataSheet.a( new p(	 	VALUE_COL,
																						GEAR_RATIO_ROW,
																						setup.getGearRatio() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																						ENGINE_NOTES_ROW,
																						context.getResources().getString( R.string.edit_setup_engine_notes_label ),
																						textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																						ENGINE_NOTES_ROW,
																						setup.getEngineNotes(),
																						valueFormat ) );
		
		task.cancel();
		// tires
		dataSheet.a( new o(	 	DESCR_COL,
																					TIRES_ROW,
																					context.getResources().getString( R.string.xls_sheet_setup_tires ),
																					textFormat ) );
		
		dataSheet.a( new o(	 	DESCR_COL,
																					TIRE_TYPE_ROW,
																					context.getResources().getString( R.string.edit_setup_tires_label ),
																					textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																					TIRE_TYPE_ROW,
																					setup.getTires(),
																					valueFormat ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																					PRESSURES_ROW,
																					context.getResources().getString( R.string.edit_setup_pressures_label ),
																					textFormat ) );
		
		// Four pressures share row 37 in LF, RF, LR, RR order, matching the PRESSURES_ROW reads on
		// import.
		dataSheet.a( new p(	 	VALUE_COL,
																					PRESSURES_ROW,
																					setup.getPressureLf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 1,
																					PRESSURES_ROW,
																					setup.getPressureRf() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 2,
																					PRESSURES_ROW,
																					setup.getPressureLr() ) );
		
		dataSheet.a( new p(	 	VALUE_COL + 3,
																					PRESSURES_ROW,
																					setup.getPressureRr() ) );
		
		task.cancel();
		
		dataSheet.a( new o(	 	DESCR_COL,
																					TIRE_NOTES_ROW,
																					context.getResources().getString( R.string.edit_setup_tire_notes_label ),
																					textFormat ) );
		
		dataSheet.a( new o(	 	VALUE_COL,
																					TIRE_NOTES_ROW,
																					setup.getTireNotes(),
																					valueFormat ) );
		
		task.cancel();
		// end setup
	}
	
	/**
	 * Exports the setup and, when a file comes back and task.isSucceeded() is false, starts an
	 * ACTION_SEND activity with the subject, the message text, a Uri for the file as the stream
	 * extra, and the Excel MIME type. When the export returns null, no activity is started and the
	 * method returns normally.
	 */
	public static void shareSetup( Context context, Setup setup, String fileName, String subject, String message, TaskControl task ) throws a.b.a.u, IOException {
		File file = exportSetup( context, setup, fileName, task );
		
		if ( file != null ) {
			if ( ! task.isSucceeded() ) {
				Intent mail = new Intent(Intent.ACTION_SEND);
				
				mail.putExtra( Intent.EXTRA_SUBJECT, subject );
				mail.putExtra( Intent.EXTRA_TEXT, message );
				// Uri.fromFile gives a file: scheme Uri for the exported path.
				mail.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( file ) );
				// This string is the MIME type for the binary Excel format, so the chooser lists
				// apps that accept that type.
				mail.setType( "application/vnd.ms-excel" );
				
				context.startActivity( mail );
			}
		}
	}
	
	/**
	 * Follows the same flow as shareSetup, but exports through exportRun, which hands zones to
	 * writeTimeSlips.
	 */
	public static void shareRun( 	Context context, 
									Run run, 
									ArrayList zones, 
									String fileName, 
									String subject, 
									String message, 
									TaskControl task ) throws a.b.a.u, IOException {
		File file = exportRun( context, run, zones, fileName, task );
		
		if ( file != null ) {
			// The file is sent only when the export kept it and isSucceeded() is still false.
			if ( ! task.isSucceeded() ) {
				Intent mail = new Intent(Intent.ACTION_SEND);
				
				mail.putExtra( Intent.EXTRA_SUBJECT, subject );
				mail.putExtra( Intent.EXTRA_TEXT, message );
				mail.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( file ) );
				mail.setType( "application/vnd.ms-excel" );
				
				context.startActivity( mail );
			}
		}
	}
}
