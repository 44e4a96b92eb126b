/*
 * Click handler that deletes the run at the position stored in the activity's contextMenuInfo,
 * then reloads the run list on the same writable connection before closing it.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

final class RunUpdateClickListener implements View.OnClickListener {

    private RunManagementActivity activity;

    RunUpdateClickListener(RunManagementActivity runManagementActivity) {

        this.activity = runManagementActivity;
    }

    @Override
    public final void onClick(View v) {
        SQLiteDatabase db = (new DynomasterOpenHelper(activity.context)).getWritableDatabase();

        // contextMenuInfo must be set when this runs; no null check is made.
        Run run = (Run) activity.runAdapter.getItem(activity.contextMenuInfo.position);

        run.delete(db);

        activity.runAdapter.refresh(db);

        db.close();

    }
}
