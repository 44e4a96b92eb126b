/*
 * Click handler that keeps the RunManagementActivity it was built with and, on each click, calls
 * its shareRunAsKmz with no arguments, ignoring the clicked view.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Forwards the button to shareRunAsKmz.
 */
final class RunManagementFirstClickListener implements View.OnClickListener {

    private RunManagementActivity activity;

    RunManagementFirstClickListener(RunManagementActivity runManagementActivity) {

        this.activity = runManagementActivity;
    }

    @Override
    public final void onClick(View v) {

        activity.shareRunAsKmz();
    }

}
