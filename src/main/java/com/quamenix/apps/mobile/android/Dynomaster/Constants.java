/*
 * Groups fixed values shared across the app: the storage folder path, run distances in metres,
 * speeds in metres per second, default vehicle parameters, image size limits and the default
 * logger layout package. Every member is static final, and the speed pairs serve as
 * SettingsHelper's start and stop speed defaults.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Environment;

import java.io.File;

public final class Constants {

	/**
	 * Computed once when the class loads, from the external storage root plus a separator and the
	 * folder name.
	 */
	public static final String SYSTEM_DYNOMASTER_DIR = Environment
			.getExternalStorageDirectory() + File.separator + "Dynomaster";

	public static final int POLYNOMIAL_DEGREE = 5;

	// 201.168M = 1/8 mile
	public static final float DISTANCE_EIGHTH_MILE_M = 201.168f;
	// 402.336M = 1/4 mile
	public static final float DISTANCE_QUARTER_MILE_M = 402.336f;
	// 18.288 = 60f
	public static final float DISTANCE_60_FT_M = 18.288f;
	
	// 5.5555m/s = 20km/h
	public static final float SPEED_20_KPH_MS = 5.5555f;
	// 44.4444m/s = 160km/h
	public static final float SPEED_160_KPH_MS = 44.4444f;

	// 4.4704m/s = 10mph
	public static final float SPEED_10_MPH_MS = 4.4704f;
	// 44.704m/s = 100mph
	public static final float SPEED_100_MPH_MS = 44.704f;

	public static final float SPLIT_1ST_WEIGHT = 0.5f;
	public static final float SPLIT_2ND_WEIGHT = 0.75f;

	public static final float VEHICLE_DEFAULT_WEIGHT = 1664.0f;
	/**
	 * Dimensionless, unlike the frontal area next to it, which is in square metres.
	 */
	public static final float VEHICLE_DEFAULT_COEFF_DRAG = 0.37f;
	public static final float VEHICLE_DEFAULT_FRONTAL_AREA = 2.0067058f; // this
																				// is
																				// in
																				// m^2

	public static final int VEHICLE_DEFAULT_DRIVETRAIN_LOSS = 17;

	public static final int GPS_INTERFERENCE_LEVEL = 20;

	public static final long MOVEMENT_FUDGE_FACTOR = 200;

	/**
	 * SettingsHelper falls back to this when no logger layout package has been stored.
	 */
	public static final String LOGGER_LAYOUT_DEFAULT_PACKAGE = "com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default";

	public static final int MAX_DIMENSION_GMETER_VEHICLE_ICON = 200;
    
	public static final int MAX_DIMENSION_MAP_VEHICLE_ICON = 50;

	public static final int MAX_DIMENSION_PHOTO = 200;

}
