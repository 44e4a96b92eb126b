/*
 * Turns metric inputs (m/s, W, kg, m², m, °C) into the units the user picked and back again, and
 * supplies the matching display and spoken unit strings from resources. The convertTo and
 * get...Units methods read the mode from SettingsHelper on each call, so a value and its label
 * agree as long as the mode does not change between the two calls; the convertFrom methods take
 * the mode as an argument instead. Temperature ignores the mode and follows whether the locale's
 * country is the United States, and pressure is derived from altitude and temperature with the
 * barometric formula.
 */
package com.quamenix.apps.mobile.android.Dynomaster.math;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.Settings;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.SettingsHelper;

import java.util.Locale;

public final class ConversionUtil {

    /**
     * The input is in m/s: 10 m/s becomes 36 km/h, or about 22.37 mph in English mode.
     */
    public static float convertToSpeed(Context context, float metricSpeed) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricSpeed * 2.2369363f)
                : (metricSpeed * 3.6f);
    }

    /**
     * Watts become kW or hp: 100000 W gives 100 kW, or about 134.1 hp.
     */
    public static float convertToPower(Context context, float metricPower) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricPower * 0.0013410221f)
                : (metricPower / 1000);
    }

    /**
     * Both parts are converted in the current mode before dividing: 100000 W over 1000 kg gives
     * 0.1 kW/kg, or about 134.1 / 2204.6 ≈ 0.061 hp/lb. Because this is float division, a weight
     * of 0 gives Infinity, or NaN when the power is also 0.
     */
    public static float convertToPowerToWeightRatio(Context context, float maxPower,
                                                    float weight) {
        return convertToPower(context, maxPower) / convertToWeight(context, weight);
    }

    /**
     * Converts to Fahrenheit only when the default locale's country display name equals that of
     * Locale.US, with both names rendered in the default locale's language. For example, 25 gives
     * 77, and the int cast truncates toward zero, so -1 gives 30.2 and then 30.
     */
    public static int convertToTemp(int metricTemperature) {
        return (Locale.getDefault().getDisplayCountry().equals(Locale.US.getDisplayCountry()))
                ? ((int) ((metricTemperature * 9.0f / 5.0f) + 32))
                : metricTemperature;
    }

    /**
     * Kilograms become pounds in English mode and are returned unchanged otherwise: 1000 kg gives
     * about 2204.6 lb.
     */
    public static float convertToWeight(Context context, float metricWeight) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricWeight * 2.2046225f)
                : metricWeight;
    }

    /**
     * Square metres become square feet in English mode: 2.0 m² gives about 21.53 ft².
     */
    public static float convertToArea(Context context, float metricArea) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricArea * 10.76391f)
                : metricArea;
    }

    /**
     * Inverse of convertToTemp, but tested against the given locale rather than the default one.
     * Truncation makes round trips lossy: 1 °C becomes 33 °F, and 33 °F comes back as 0.
     */
    public static int convertFromTemp(int temp, Locale locale) {
        return (locale.getDisplayCountry().equals(Locale.US.getDisplayCountry()))
                ? ((int) ((temp - 32) * 5.0f / 9.0f))
                : temp;
    }

    /**
     * Metres become miles or kilometres: 402.336 m gives 0.25 mi or about 0.402 km.
     */
    public static float convertToDistanceLarge(Context context, float metricDistance) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricDistance * 0.0006213712f)
                : metricDistance / 1000;
    }

    /**
     * Metres become feet in English mode and stay as metres otherwise: 100 m gives 328.084 ft.
     */
    public static float convertToDistanceSmall(Context context, float metricDistance) {
        return (SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? (metricDistance * 3.28084f)
                : metricDistance;
    }

    /**
     * Inverse of convertToSpeed, using the supplied mode rather than the stored one: 60 mph gives
     * 26.82 m/s and 100 km/h gives 27.78 m/s.
     */
    public static float convertFromSpeed(Context context, float speed,
                                         Settings units) {
        return (units == Settings.UnitsMode_English)
                ? (speed * 0.44704f)
                : (speed * 0.2777778f);
    }

    /**
     * Pounds go back to kilograms for English mode; any other mode returns the value as it is.
     */
    public static float convertFromWeight(Context context, float weight,
                                          Settings units) {
        return (units == Settings.UnitsMode_English)
                ? (weight * 0.45359236f)
                : weight;
    }

    /**
     * Square feet go back to square metres: 21.53 ft² gives about 2.0 m².
     */
    public static float convertFromArea(Context context, float area,
                                        Settings units) {
        return (units == Settings.UnitsMode_English)
                ? (area * 0.09290304f)
                : area;
    }

    /**
     * Miles or kilometres go back to metres: 0.25 mi gives 402.336 m and 0.4 km gives 400 m.
     */
    public static float convertFromDistanceLarge(Context context, float distance,
                                                 Settings units) {
        return (units == Settings.UnitsMode_English)
                ? (distance * 1609.344f)
                : distance * 1000;
    }

    /**
     * Feet go back to metres: 10 ft gives 3.048 m.
     */
    public static float convertFromDistanceSmall(Context context, float distance,
                                                 Settings units) {
        return (units == Settings.UnitsMode_English)
                ? (distance * 0.3048f)
                : distance;
    }

    /**
     * Here the test is for metric, so any mode other than UnitsMode_Metric is read as horsepower:
     * 100 kW gives 100000 W, and 134.1 hp gives about 100000 W.
     */
    public static float convertFromPower(Context context, float power,
                                         Settings units) {
        return (units == Settings.UnitsMode_Metric)
                ? (power * 1000)
                : (power * 745.6999f);
    }

    /**
     * Each label getter makes the same mode check as its convertTo partner, so a number and its
     * unit string agree when both are read under one mode.
     */
    public static String getSpeedUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_speed_english)
                : context.getResources().getString(R.string.units_speed_metric));
    }

    public static String getWeightUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_weight_english)
                : context.getResources().getString(R.string.units_weight_metric));
    }

    public static String getAreaUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_area_english)
                : context.getResources().getString(R.string.units_area_metric));
    }

    public static String getPowerUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_power_english)
                : context.getResources().getString(R.string.units_power_metric));
    }

    /**
     * The speech variants return spoken unit names from separate resources, chosen by the same
     * mode test.
     */
    public static String getSpeechSpeedUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.speech_units_speed_english)
                : context.getResources().getString(R.string.speech_units_speed_metric));
    }

    /**
     * The time labels do not depend on the units mode.
     */
    public static String getTimeUnitsMins(Context context) {
        return context.getResources().getString(R.string.units_time_mins);
    }

    public static String getTimeUnitsSecs(Context context) {
        return context.getResources().getString(R.string.units_time_secs);
    }

    public static String getSpeechTimeMinutesUnits(Context context) {
        return context.getResources().getString(R.string.speech_units_time_minutes);
    }

    public static String getSpeechTimeSecondsUnits(Context context) {
        return context.getResources().getString(R.string.speech_units_time_seconds);
    }

    public static String getDistanceSmallUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_distance_small_english)
                : context.getResources().getString(R.string.units_distance_small_metric));
    }

    /**
     * Uses the same default-locale country test as convertToTemp, so the label matches the number
     * that method returns.
     */
    public static String getTemperatureUnits(Context context) {
        return (Locale.getDefault().getDisplayCountry().equals(Locale.US.getDisplayCountry()))
                ? context.getResources().getString(R.string.units_temperature_us)
                : context.getResources().getString(R.string.units_temperature_world);
    }

    public static String getSpeechDistanceSmallUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.speech_units_distance_small_english)
                : context.getResources().getString(R.string.speech_units_distance_small_metric));
    }

    public static String getDistanceLargeUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_distance_large_english)
                : context.getResources().getString(R.string.units_distance_large_metric));
    }

    public static String getSpeechDistanceLargeUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.speech_units_distance_large_english)
                : context.getResources().getString(R.string.speech_units_distance_large_metric));
    }

    public static String getPressureUnits(Context context) {
        return ((SettingsHelper.getInstance(context).getUnitsMode()
                == Settings.UnitsMode_English)
                ? context.getResources().getString(R.string.units_pressure_english)
                : context.getResources().getString(R.string.units_pressure_metric));
    }

    /**
     * Reads the current mode and delegates to the overload below.
     */
    public static float convertToPressure(Context context, int tempCelsius, float altitude) {
        return convertToPressure(SettingsHelper.getInstance(context).getUnitsMode(), tempCelsius,
                altitude);
    }

    /**
     * Uses the standard-atmosphere barometric formula p = 101325 × (1 − 0.0065·altitude / (T +
     * 273.15))^5.257 Pa. At 0 m this gives 101.325 kPa or about 14.70 psi; at 1000 m and 15 °C, x
     * ≈ 0.97744 and p ≈ 89870 Pa, which is about 89.87 kPa or 13.03 psi.
     */
    public static float convertToPressure(Settings units, int tempCelsius, float altitude) {
        final float SEA_LEVEL_PRESSURE = 101325F;    // Pa

        // If the altitude is high enough that x drops below 0 (above about 44300 m at 15 °C),
        // Math.pow with this non-integer exponent returns NaN.
        final float x = 1 - ((0.0065f * altitude) / (tempCelsius + 273.15f));
        final double k = 5.257;

        final float p = SEA_LEVEL_PRESSURE * (float) Math.pow(x, k);    // Pa

        // Any mode other than English returns kPa.
        return (units == Settings.UnitsMode_English)
                ? (p * 0.00014503773f)    // PSI
                : (p / 1000);            // kPa
    }
}
