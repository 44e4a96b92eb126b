/*
 * Converts between the base units used inside the app and the units shown to the user, and
 * supplies the matching unit labels. The base units are meters, m/s, m², kg, watts and degrees
 * Celsius. Many methods read the units mode from AppSettings on each call and choose English or
 * metric. The fromDisplay methods take the mode as an argument instead, and temperature follows
 * the locale's country rather than the mode. For length, speed, area, weight and power, the
 * factors in and out are reciprocals, so a value round-trips up to float rounding.
 */
package com.quamenix.apps.mobile.android.Dynomaster.geometry;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.util.Locale;

/**
 * Conversions between the display units of measure and the base units
 * used in the application.
 * 
 */
public final class UnitConversions {
	/**
	 * Multiple a foot measurement by this factor to obtain meters.
	 */
	private static final float FootToMeter = 0.3048f;
	
	/**
	 * Multiplied by square feet to obtain square meters.
	 */
	private static final float FtSqToMetersSq = 0.09290304f;

	/**
	 * Factor to convert miles per hour to meters per second.
	 */
	private static final float MphToMps = (float) 0.44704;
	
	/** Factor by which to multiply a kg measurement in order to obtain lb measurement. */
	private static final float Kg_to_Lb = 2.2046225f;
	
	/**
	 * Each label method reads the units mode again on every call, so a label follows a settings
	 * change at once. Any mode other than English gets the metric string.
	 */
	public static final String weightUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_weight_english);
		} else {
			label = c.getResources().getString(R.string.units_weight_metric);
		}
		
		return label;
	}
	
	public static final String speedUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_speed_english);
		} else {
			label = c.getResources().getString(R.string.units_speed_metric);
		}
		
		return label;
	}
	
	public static final String powerUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_power_english);
		} else {
			label = c.getResources().getString(R.string.units_power_metric);
		}
		
		return label;
	}
	
	public static final String largeDistanceUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_distance_large_english);
		} else {
			label = c.getResources().getString(R.string.units_distance_large_metric);
		}
		
		return label;
	}
	
	
	public static final String areaUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_area_english);
		} else {
			label = c.getResources().getString(R.string.units_area_metric);
		}
		
		return label;
	}
	
	public static final String smallDistanceUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_distance_small_english);
		} else {
			label = c.getResources().getString(R.string.units_distance_small_metric);
		}
		
		
		return label;
	}
	
	/**
	 * The seconds label is the same in both modes, so no setting is read.
	 */
	public static final String secondsUnitLabel(Context c){
		return c.getResources().getString(R.string.units_time_secs);
	}
	
	public static final String pressureUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		String label;
		
		if (mode == SettingOption.UnitsMode_English){
			label = c.getResources().getString(R.string.units_pressure_english);
		} else {
			label = c.getResources().getString(R.string.units_pressure_metric);
		}
		
		return label;
	}
	
	/**
	 * Returns the spoken form of the speed unit rather than the printed label.
	 */
	public static final String speechSpeedUnitLabel(Context c){
		final SettingOption mode = AppSettings.getInstance(c).getUnitsMode();
		
		String s;
		if (mode == SettingOption.UnitsMode_English){
			s = c.getResources().getString(R.string.speech_units_speed_english);
		} else {
			s = c.getResources().getString(R.string.speech_units_speed_metric);
		}
		
		return s;
	}
	
	/**
	 * Picks the label by the default locale's country, not by the units mode: any locale whose
	 * country is the US gets the US label.
	 */
	public static final String temperatureUnitLabel(Context c){
		if (Locale.getDefault().getDisplayCountry().equals(Locale.US.getDisplayCountry())){
			return c.getResources().getString(R.string.units_temperature_us);
		} else {
			return c.getResources().getString(R.string.units_temperature_world);
		}
	}
	
	/**
	 * Convert the given measurement from the specified mode to the base measurement
	 * used in the application.
	 */
	public static final float fromDisplayLength(float timeSlipLength, SettingOption m){
		// English input is in feet and becomes meters, e.g. 1320 ft × 0.3048 = 402.336 m; metric
		// input is already in meters and passes through.
		if (m == SettingOption.UnitsMode_English){
			timeSlipLength = (timeSlipLength * FootToMeter);
		}
		return timeSlipLength;
	}
	
	public static final float fromDisplaySpeed(float speed, SettingOption m){
		// English input is mph and metric input is km/h, and both become m/s. For example, 60 mph
		// × 0.44704 = 26.82 m/s and 100 km/h × 0.2777778 = 27.78 m/s.
		if (m == SettingOption.UnitsMode_English){
			speed = speed * MphToMps;
		} else {
			speed = speed * 0.2777778f;
		}
		return speed;
	}
	
	public static final float fromDisplayArea(float area, SettingOption m){
		// Square feet become square meters, e.g. 20 ft² × 0.09290304 ≈ 1.858 m²; metric input is
		// unchanged.
		if (m == SettingOption.UnitsMode_English){
			area = area * FtSqToMetersSq;
		}
		return area;
	}
	
	public static final float fromDisplayWeight(float weight, SettingOption m){
		// Pounds become kilograms, e.g. 200 lb × 0.45359236 ≈ 90.7 kg; metric passes through.
		if (m == SettingOption.UnitsMode_English){
			weight = weight * 0.45359236f;
		}
		
		return weight;
	}
	
	public static final float fromDisplayPower(float power, SettingOption m){
		// This test is on Metric, so any other mode is read as horsepower. For example, 100 kW
		// becomes 100000 W and 100 hp × 745.6999 ≈ 74570 W.
		if (m == SettingOption.UnitsMode_Metric){
			power = power * 1000;
		} else {
			power = power * 745.6999f;
		}
		return power;
	}
	
	public static final float toDisplayPower(Context c, float power) {
		final SettingOption m = AppSettings.getInstance(c).getUnitsMode();
		// Inverse of fromDisplayPower, using the mode from settings: watts become hp (×
		// 0.0013410221, about 1/745.7) in English mode and kW otherwise.
		if (m == SettingOption.UnitsMode_English){
			power = power * .0013410221f;
		} else {
			power = power / 1000;
		}
		return power;
	}
	
	/**
	 * Uses the default locale. The int cast truncates toward zero, so 21 °C gives 69.8 and returns
	 * 69, while 20 °C gives exactly 68.
	 */
	public static final int celsiusToDisplayTemperature(int c){
		/* If the location is the US, convert to Fahrenheit */
		if (Locale.getDefault().getDisplayCountry().equals(Locale.US.getDisplayCountry())){
			return (int) (c * 9f / 5f + 32);
		} else {
			return c;
		}
	}
	
	/**
	 * Takes the locale as a parameter. Truncation toward zero means 70 °F gives 21.1 and returns
	 * 21, and 0 °F gives −17.8 and returns −17.
	 */
	public static final int displayToCelsius(int tempInDisplayUnits, Locale l){
		if (l.getDisplayCountry().equals(Locale.US.getDisplayCountry())){
			return (int) ((tempInDisplayUnits - 32) * 5.0f / 9);
		} else {
			return tempInDisplayUnits;
		}
	}
	
	/**
	 * Get an estimated barometric pressure at the given level in the
	 * configured units.
	 */
	public static final float pressureFromAltitude(Context c, int temperatureCelsius, float altitude){
		return pressureFromAltitude(AppSettings.getInstance(c).getUnitsMode(), temperatureCelsius, altitude);
	}
	
	/**
	 * Get an estimated barometric presure at the given level.
	 * @param altitude meters above sea level.
	 * @return estimated barometric pressure in psi for English units, else in kPa.
	 */
	public static final float pressureFromAltitude(SettingOption u, int temperatureCelsius, float altitude){
		// Barometric formula in Pa, with the given temperature used as the base temperature. At 0
		// m the result is 101325 Pa. At 1000 m and 15 °C, 1 − 6.5/288.15 ≈ 0.97744, which raised
		// to 5.257 is ≈ 0.887, giving about 89870 Pa.
		float p = (float) Math.pow(1.0f - 0.0065f * altitude / (temperatureCelsius + 273.15f), 5.257) * 101325f;
		
		// English returns psi (101325 Pa ≈ 14.70 psi), and any other mode returns kPa (101.325).
		// PhysicsFormulas.airDensity passes Metric and multiplies the kPa result back by 1000.
		if (u == SettingOption.UnitsMode_English){
			p = p * 0.00014503773f;
		} else {
			p = p / 1000;
		}
		
		return p;
	}
	
	public static final float toDisplayArea(Context c, float area) {
		final SettingOption m = AppSettings.getInstance(c).getUnitsMode();
		// Square meters become square feet (1 m² ≈ 10.764 ft²) in English mode.
		if (m == SettingOption.UnitsMode_English){
			area *= 10.76391f;
		}
		return area;
	}
	
	public static final float toDisplayWeight(Context c, float weight){
		final SettingOption m = AppSettings.getInstance(c).getUnitsMode();
		// Kilograms become pounds in English mode, e.g. 90.7 kg ≈ 200 lb.
		if (m == SettingOption.UnitsMode_English){
			weight *= Kg_to_Lb;
		}
		return weight;
	}
	
	public static final float toDisplaySpeed(Context c, float speed){
		final SettingOption m = AppSettings.getInstance(c).getUnitsMode();
		// m/s becomes mph (× 2.2369363, the reciprocal of 0.44704) or km/h (× 3.6), e.g. 26.82 m/s
		// ≈ 60 mph or 96.6 km/h.
		if (m == SettingOption.UnitsMode_English){
			speed *= 2.2369363f;
		} else {
			speed *= 3.6f;
		}
		return speed;
	}
	
	public static final float toDisplayLength(Context c, float length){
		final SettingOption unit = AppSettings.getInstance(c).getUnitsMode();
		
		if (unit == SettingOption.UnitsMode_English){
			// Meters become feet in English mode, e.g. 402.336 m ≈ 1320 ft.
			length *= 3.28084f;
		}
		
		return length;
	}
	
	public static final float powerToWeightRatio(Context c, float power, float weight){
		// Both parts use the current mode, so the ratio is kW/kg in metric and hp/lb in English.
		// For example, 100000 W and 1000 kg give 0.1 kW/kg, or 134.1 hp / 2204.6 lb ≈ 0.0608
		// hp/lb. A zero weight gives infinity or NaN under float division.
		float ratio = toDisplayPower(c, (power)) / toDisplayWeight(c, (weight));
		return ratio;
	}
}
