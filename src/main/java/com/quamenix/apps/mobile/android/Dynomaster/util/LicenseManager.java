/*
 * Sets up license checking for an activity and later releases one of its checkers. checkLicense
 * reads the telephony device id. When an id is present, it starts a SecondaryLicenseChecker and a
 * g instance built from a DeviceIdentity, and both report to one LicenseCallback. When no id is
 * present, it calls allow on that callback directly.
 */
package com.quamenix.apps.mobile.android.Dynomaster.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.vending.licensing.g;
import com.quamenix.apps.mobile.licensing.DeviceIdentity;
import com.quamenix.apps.mobile.licensing.LicenseCallback;
import com.quamenix.apps.mobile.licensing.SecondaryLicenseChecker;

public final class LicenseManager {
    
    private g licenseChecker;
    private SecondaryLicenseChecker secondaryChecker;
    
    public final void destroy() {
        try {
            // licenseChecker stays null unless checkLicense found a device id, so in that case
            // this call throws NullPointerException, which the catch absorbs.
            licenseChecker.a();
        
        } catch (Exception e) {
            
        }
    }
    
    public final void checkLicense(final Activity activity) {
     // retrieve the license callback handler
        final LicenseCallback licenseCheckCallback = new LicenseCallback(activity);
        
     // first retrieve the device identifier
        final String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        
     // start the license check
        if (deviceId != null) {
         // initialize the secondary license checking
            secondaryChecker = new SecondaryLicenseChecker(activity);
            // Both checkers get the same callback object, so it can hear from each of them.
            secondaryChecker.checkAccess(licenseCheckCallback);
            
            licenseChecker = new g(activity, new DeviceIdentity(deviceId));
            licenseChecker.a(licenseCheckCallback);
            
        } else {            
         // no device identifier available, allow without checking
            licenseCheckCallback.allow();
        }
    }
}
