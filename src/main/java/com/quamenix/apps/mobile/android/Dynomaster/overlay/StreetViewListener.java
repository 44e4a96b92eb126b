package com.quamenix.apps.mobile.android.Dynomaster.overlay;

/**
 * Protocol for registering to be notified when street view should be launched.
 */
public interface StreetViewListener
{
    /**
     * Every argument arrives as a double, including the mode and code values.
     */
    public void onStreetView(final double pitStop,
            final double entryMode,
            final double carCode,
            final double speed,
            final double stopTime,
            final double demoReplay);
}
