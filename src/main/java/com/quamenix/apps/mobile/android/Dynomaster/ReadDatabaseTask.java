/*
 * Runnable, built from a RunDeleteThread, that reloads the run list of that thread's activity from
 * a readable database, closes the database, then disables the delete-all button.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class ReadDatabaseTask implements Runnable {

    private RunDeleteThread task;

    ReadDatabaseTask(RunDeleteThread runDeleteThread) {
        this.task = runDeleteThread;

    }

    @Override
    public final void run() {
        SQLiteDatabase db = (new DynomasterOpenHelper(task.activity.context)).getReadableDatabase();

        task.activity.runAdapter.refresh(db);
        db.close();

        task.activity.deleteAllButton.setEnabled(false);
    }

}
