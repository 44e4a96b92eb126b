/*
 * Checks on its own thread whether a newer build of the app is published and, if so, sends the
 * user to its store page. run fetches a text resource named after the package, parses its first
 * line as an integer and compares it with the installed versionCode from the PackageManager. It
 * acts only on a strictly larger number, and only while the activity is not finishing; it then
 * starts the store intent and finishes the activity.
 */
package com.quamenix.apps.mobile.android.Dynomaster.background;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateChecker extends Thread {
    
    private Activity activity;
    
    public UpdateChecker(final Activity activity) {
        super();
        
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            // The request path ends with the package name, so each app asks for its own version
            // number.
            final URL updateURL = new URL("http://www.updates.example/imageUtil/" + activity.getPackageName());
            final PackageInfo appInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            final int version = appInfo.versionCode;
            
            final BufferedReader in = new BufferedReader(new InputStreamReader(updateURL.openStream()));
            try {
                final String currentVersion = in.readLine();
                
                // Example: a first line of " 12 " trims to 12, which beats an installed
                // versionCode of 11; a null line skips the update, and a non-numeric line throws
                // NumberFormatException, which only the final Throwable clause catches.
                if (currentVersion != null && Integer.parseInt(currentVersion.trim()) > version && ! activity.isFinishing()) {
                     final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                     marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     
                     activity.startActivity(marketIntent);
                     
                     activity.finish();
                }
            } finally {
                // Closing in finally releases the stream even when parsing or the intent launch
                // throws.
                in.close();
            }
                         
        } catch (MalformedURLException mue) {
            
            getClass().getSimpleName();
            
        } catch (PackageManager.NameNotFoundException nnfe) {
            
            getClass().getSimpleName();
            
        } catch (IOException ioe) {
            
            getClass().getSimpleName();
            
        } catch (Throwable t) {
            
        }
    }
}
