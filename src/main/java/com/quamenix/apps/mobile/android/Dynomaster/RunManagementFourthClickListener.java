/*
 * Click handler holding a RunManagementActivity and calling its saveRunAsXls on each click; the
 * clicked view plays no part.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Forwards the button to saveRunAsXls.
 */
final class RunManagementFourthClickListener implements View.OnClickListener {

    private RunManagementActivity activity;

    RunManagementFourthClickListener(RunManagementActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {

        activity.saveRunAsXls();
    }

}
