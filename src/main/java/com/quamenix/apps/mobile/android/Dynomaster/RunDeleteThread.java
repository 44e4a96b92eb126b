package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

/**
 * Opens a database connection on a background thread and deletes all runs.
 *
 */
final class RunDeleteThread extends Thread
{
    /**
     * Reference to the owner activity.
     */
    final RunManagementActivity activity;
    
    /**
     * Initializes the run delete thread with a reference to the owner
     * activity.
     * 
     * @param manager
     */
    RunDeleteThread(RunManagementActivity manager)
    {
        // run deletes every run on this background thread and closes the connection, then queues a
        // ReadDatabaseTask on the UI thread. runOnUiThread does not wait, so that read may still
        // be pending when dialog 1 is removed and the selection is reset.
        this.activity = manager;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        // create a new database connection
        DynomasterOpenHelper helper = new DynomasterOpenHelper(activity.context);
        
        // get a writable database
        SQLiteDatabase database = helper.getWritableDatabase();
        
        // delete all of the runs from the database
        Run.deleteAll(database);
        
        // close the database
        database.close();
        
        // update the UI to reflect the deleted runs
        activity.runOnUiThread(new ReadDatabaseTask(this));
        
        // remove the delete progress dialog
        activity.removeDialog(1);
        
        // the selected run is gone with the others
        activity.resetSelection();
    }
}
