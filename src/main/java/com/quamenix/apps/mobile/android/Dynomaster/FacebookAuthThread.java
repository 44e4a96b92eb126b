/*
 * Runs away from the UI thread to build the authorization URL with a fixed callback address. It
 * then starts the OAuth activity for a result, passing service code 2 and request code 2. If any
 * exception occurs, it asks SettingsActivity to show dialog 1.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;

/**
 * Thread for starting the OAuth authorization sequence.
 *
 */

final class FacebookAuthThread extends Thread {
    private SettingsActivity activity;

    FacebookAuthThread(SettingsActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        try {
            String authUrl = this.activity.facebookApi.getAuthorizeUrl("http://app-site.example/facebook/");
            Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.OAUTH_AUTHORIZATION");
            intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.oath_service", 2);
            intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.oath_auth_url", authUrl);
            // The result comes back to SettingsActivity.onActivityResult with request code 2.
            this.activity.startActivityForResult(intent, 2);            
        } catch (Exception e) {
            activity.displayDialog(1);
        }
    }
}
