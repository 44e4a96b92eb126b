/*
 * Click handler holding a RunManagementActivity and calling its shareRunAsXls on each click, with
 * nothing taken from the clicked view.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Forwards the button to shareRunAsXls.
 */
final class RunManagementSecondClickListener implements View.OnClickListener {

    private RunManagementActivity activity;

    RunManagementSecondClickListener(RunManagementActivity activity2) {

        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {

        activity.shareRunAsXls();

    }

}
