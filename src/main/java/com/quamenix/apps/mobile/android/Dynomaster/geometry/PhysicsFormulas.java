package com.quamenix.apps.mobile.android.Dynomaster.geometry;

import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

/**
 * Common physics formulas.
 *
 */
public final class PhysicsFormulas {

	/**
	 * Scales a base value of 5.825 by roughly the cube root of the ratio
	 * of the two values.
	 * @param predicted Numerator of the ratio.
	 * @param newPredicted Denominator of the ratio.
	 * @return the new estimate.
	 */
	public static float cubeRootScale(float predicted, float newPredicted){
		// The exponent 0.333 approximates a cube root. A ratio of 8 gives about 1.999 × 5.825 ≈
		// 11.64. A zero denominator gives Infinity, or NaN when both values are zero.
		final float horse = (float) Math.pow(predicted / newPredicted, 0.333f) * 5.825F;
		return horse;
	}
	
	/**
	 * Estimates the quarter mile trap speed from the weight and the power: 234 mph times roughly
	 * the cube root of the horsepower per pound.
	 * @param weight Weight in kg.
	 * @param power Power at the wheels in W.
	 * @return the trap speed in m/s.
	 */
	public static float estimateFromPower(float weight, float power){
		return (float) Math.pow(power / 745.69987f / (weight * 2.2046226f), 0.333f) * 234f * 0.44704f;
	}

	/**
	 * Determines the amount of power required to overcome aerodynamic drag.
	 */
	public static float dragPower(float airDensity, float velocity, float frontalArea,
			float dragCoefficient){
		// This is ½ρv³·A·Cd and is cubic in velocity, so doubling speed raises power eightfold.
		// With SI inputs the result is in watts.
		return .5f * airDensity * velocity * velocity * velocity * frontalArea * dragCoefficient;
	}
	
	/**
	 * Calculate an instantaneous power, based on the change in speed and the
	 * distance covered in the sample period.
	 * 
	 * @param vehicleWeight the weight of the vehicle in the given units.
	 * @param previousSpeed the previous speed in the given units.
	 * @param currentSpeed the current speed in the given units.
	 * @param distance the distance covered between the two speeds in the given units.
	 * @param samplePeriodMillis the time between the two speeds in milliseconds.
	 * @return An instantaneous power calculated.
	 */
	public static float accelerationPower(float vehicleWeight, float previousSpeed, 
			float currentSpeed, float distance, long samplePeriodMillis){
		
		float power;
		
		// A zero period returns 0 instead of dividing by zero. Deceleration also returns 0, so the
		// result is never negative.
		if (samplePeriodMillis == 0){
			power = 0;
		} else if (previousSpeed > currentSpeed){
			power = 0;
		} else {
			/* Convert the sample rate to seconds */
			final float sampleRateSec = samplePeriodMillis / (float) 1000;
			
			/* F = ma times the distance covered per second, with the acceleration in units per second squared */
			power = (currentSpeed - previousSpeed) / sampleRateSec * vehicleWeight * distance / sampleRateSec;
		}
		
		return power;
	}
	
	/**
	 * Determine the density of air.
	 * @param temperature Temperature in degrees Celsius.
	 * @param altitude Altitude above sea level in m.
	 * @return Density of the air in kg/m^3.
	 */
	public static float airDensity(int temperature, float altitude){
		
		final float referenceTemperature = temperature + 273.0f;
		
		final float pressure = UnitConversions.pressureFromAltitude(SettingOption.UnitsMode_Metric, temperature, altitude);
		
		/* Specific gas constant of dry air */
		final float R = 287.05f;
		
		/* 
		 * Calculate density, converting the pressure in kPa to
		 * Pa.
		 */
		final float airDensity = 1000 * pressure / (referenceTemperature * R);
		// At 15 °C and 0 m the pressure is 101.325 kPa, so density = 101325 / (288 × 287.05) ≈
		// 1.226 kg/m³.
		return airDensity;
	}
}
