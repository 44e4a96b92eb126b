/*
 * Starts weather requests on background threads and delivers each parsed result to every
 * registered WeatherListener. Each fetch starts a new WeatherRequestThread, so listeners are
 * called on that worker thread and not on the caller's.
 */
package com.quamenix.apps.mobile.android.Dynomaster.weather;

import java.util.ArrayList;
import java.util.Iterator;

public final class WeatherFetcher {
    
    private ArrayList listeners;
    /**
     * Counts failed requests across every fetch on this instance; the request thread retries only
     * while the count is below 10.
     */
    int retryCount;
    
    public WeatherFetcher() {
        listeners = new ArrayList();
        retryCount = 0;
    }
    
    public final void fetch(final double latitude, final double longitude) {
        // initialize the weather request thread and start it running
        new WeatherRequestThread(this, latitude, longitude).start();
    }
    
    public final void addListener(final WeatherListener listener) {
        listeners.add(listener);
    }
            
    public final void notifyListeners(final WeatherXmlHandler handler) {
        WeatherListener listener;
        
        for (final Iterator it = listeners.iterator(); it.hasNext(); ) {
            listener = (WeatherListener) it.next();
            listener.onWeatherLoaded(handler);
        }
    }
}
