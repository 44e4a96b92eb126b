package com.quamenix.apps.mobile.android.Dynomaster.math;

import com.quamenix.apps.mobile.android.Dynomaster.configuration.Settings;

public final class DynoCalcUtil {

    /**
     * Ideal-gas density of dry air from the estimated pressure; at 0 m and 15 °C this gives about
     * 1.226 kg/m^3.
     */
    public static float getAirDensity(int tempCelsius, float altitude) {
        final float pKpa = ConversionUtil.convertToPressure(Settings.UnitsMode_Metric, tempCelsius,
                altitude);
        final float p = pKpa * 1000;                    // Pascals

        final float r = 287.05f;                // J / (kg * K): Specific gas constant of dry air
        final float t = tempCelsius + 273f;    // Kelvin

        final float density = p / (r * t);    // kg / m^3

        return density;
    }

    /**
     * Get the power loss in W due to drag at a given speed.
     *
     * @param airDensity  in kg/m^3
     * @param speed       in m/s
     * @param coeffDrag   dimensionless
     * @param frontalArea in m^2
     * @return power in W
     */
    public static float getDragLoss(float airDensity, float speed, float coeffDrag,
                                    float frontalArea) {
        // Drag power grows with the cube of speed; 1.2 kg/m^3, 30 m/s, Cd 0.3 and 2 m² give 9720
        // W.
        float drag = (float) (0.5f * airDensity * speed * speed * speed * coeffDrag * frontalArea);
        return drag;
    }

    /**
     * Get the average power in W.  Return 0 for deceleration.
     *
     * @param weight     in kg
     * @param startSpeed in m/s
     * @param endSpeed   in m/s
     * @param distance   in m
     * @param elapsed    in ms
     * @return power in W
     */
    public static float getPower(float weight, float startSpeed, float endSpeed,
                                 float distance, long elapsed) {
        float power;

        // Guards the divisions by elapsed time below.
        if (elapsed == 0)
            return 0;

        if (startSpeed > endSpeed) {
            power = 0;
        } else {
            // With 1000 kg going from 0 to 20 m/s over 100 m in 5000 ms, accel is 4, force 4000 N,
            // work 400000 J and power 80000 W.
            final float elapsedS = elapsed / 1000f;
            float accel = (endSpeed - startSpeed) / elapsedS;
            float force = weight * accel;
            float work = force * distance;
            power = work / elapsedS;
        }

        return power;
    }

    /**
     * Empirical quarter-mile relations built on the constants 234 and 5.825. The inverse pairs use
     * exponent 0.333 rather than exactly one third, so round trips drift slightly.
     */
    public static float getQuarterMilePowerFromSpeed(float weightKg, float trapMph) {
        return ((float) Math.pow(trapMph / 234, 3) * weightKg);
    }

    public static float getQuarterMilePowerFromET(float weightKg, float etSec) {
        return (float) (weightKg / Math.pow(etSec / 5.825f, 3));
    }

    public static float getQuarterMileETFromPower(float weightKg, float powerHP) {
        return ((float) Math.pow(weightKg / powerHP, 0.333f) * 5.825f);
    }

    public static float getQuarterMileSpeedFromPower(float weightKg, float powerHP) {
        return ((float) Math.pow(powerHP / weightKg, 0.333f) * 234);
    }
}
