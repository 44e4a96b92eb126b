/*
 * Click handler that closes the ImportActivity by calling finish on every click, with no result
 * set here.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportCancelClickListener implements View.OnClickListener {
    private ImportActivity activity;

    ImportCancelClickListener(ImportActivity importActivity) {
        this.activity = importActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();

    }
}
