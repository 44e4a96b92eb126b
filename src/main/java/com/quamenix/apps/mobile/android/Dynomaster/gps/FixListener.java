/*
 * Callback for receivers of fixes and status codes from LocationTracker.
 */
package com.quamenix.apps.mobile.android.Dynomaster.gps;

public interface FixListener
{
   void onFixChanged(GpsFix fix);
   void onStatusChanged(int status);
};
