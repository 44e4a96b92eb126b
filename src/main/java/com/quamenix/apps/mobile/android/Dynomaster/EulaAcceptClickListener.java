/*
 * Stores EULA acceptance in the app's shared preferences, then lets LaunchActivity continue its
 * start-up flow.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.SharedPreferences;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;

final class EulaAcceptClickListener implements android.view.View.OnClickListener {

    private LaunchActivity activity;
    
    EulaAcceptClickListener(LaunchActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View arg0) {
        SharedPreferences.Editor ed = AppSettings.getInstance(activity.context).getPreferences().edit();
        ed.putBoolean("eula", true);
        // commit() writes synchronously, so the flag is stored before showTipsOrProceed runs.
        ed.commit();
        activity.showTipsOrProceed();
    }

}
