/*
 * Receives the parsed weather result when a request ends, even after failed retries.
 */
package com.quamenix.apps.mobile.android.Dynomaster.weather;

public interface WeatherListener {
        
    public void onWeatherLoaded(final WeatherXmlHandler handler);
}
