package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

/**
 * Implements the delete context menu option.
 *
 */
final class SetupDeleteClickListener implements View.OnClickListener
{
    /**
     * Activity to which this listener belongs.
     */
    private SetupManagementActivity activity;
    
    /**
     * Initializes the delete click listener with the specified setup management activity.
     * 
     * @param setupActivity
     */
    SetupDeleteClickListener(SetupManagementActivity setupActivity)
    {
        // On click, deletes the setup at the context menu position and reloads the list through
        // the same connection before closing it. contextMenuInfo is read without a null check, so
        // it must be set when the click arrives.
        this.activity = setupActivity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // get a writable instance of the database
        SQLiteDatabase database = new DynomasterOpenHelper(activity.context).getWritableDatabase();
        
        // get a reference to the setup from the adapter
        Setup setup = (Setup) activity.setupAdapter.getItem(activity.contextMenuInfo.position); 
        
        // delete the setup from the database
        setup.delete(database);
        
        // reload setups from the database
        activity.setupAdapter.reload(database);
        
        // close the database
        database.close();
    }
}
