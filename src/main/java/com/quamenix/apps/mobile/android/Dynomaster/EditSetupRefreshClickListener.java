package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class EditSetupRefreshClickListener implements View.OnClickListener {

    private EditSetupActivity activity;

    EditSetupRefreshClickListener(EditSetupActivity editSetupActivity) {
        this.activity = editSetupActivity;
    }

    @Override
    public final void onClick(View v) {

        // Save first so the file holds the values just entered.
        activity.saveSetup();

        EditSetupActivity.saveSetupSpreadsheet(activity);

    }

}
