/*
 * Reloads the setup list of the owning thread's activity from a freshly opened readable database,
 * closes that database, and then disables the action button.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;

final class ReadableDatabaseRunnable implements Runnable {
    
    private DatabaseSetupThread owner;
    
    ReadableDatabaseRunnable(DatabaseSetupThread owner) {
        this.owner=owner;
    }
    @Override
    public final void run() {
        SQLiteDatabase db = new DynomasterOpenHelper(owner.activity.context).getReadableDatabase();
        owner.activity.setupAdapter.reload(db);
        db.close();
        // This touches a view, so the runnable has to run on the UI thread.
        owner.activity.actionButton.setEnabled(false);
    }
}
