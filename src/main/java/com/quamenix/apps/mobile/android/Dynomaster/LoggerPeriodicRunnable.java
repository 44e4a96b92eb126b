/*
 * Refreshes LoggerActivity's displays, then posts a fresh instance of itself on the activity's
 * handler after uiDelay milliseconds, which forms a repeating loop.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class LoggerPeriodicRunnable implements Runnable {
    
    private LoggerActivity activity;
    
    LoggerPeriodicRunnable(LoggerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        LoggerActivity.updateDisplays(activity);
        // uiDelay is read on every pass, so changing it changes the interval from the next pass
        // on.
        activity.handler.postDelayed(new LoggerPeriodicRunnable(activity), activity.uiDelay);

    }

}
