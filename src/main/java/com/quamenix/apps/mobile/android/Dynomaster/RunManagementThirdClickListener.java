/*
 * Click handler holding a RunManagementActivity and calling its saveRunAsKmz on each click,
 * ignoring the clicked view.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RunManagementThirdClickListener implements View.OnClickListener {

    private RunManagementActivity activity;

    RunManagementThirdClickListener(RunManagementActivity activity2) {

        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {

        activity.saveRunAsKmz();
    }

}
