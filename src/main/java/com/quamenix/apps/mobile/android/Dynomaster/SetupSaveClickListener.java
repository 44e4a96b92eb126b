package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.SetupTypeDialog;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.storage.BikeSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

/**
 * Handles the save button of the setup type dialog. The chosen type is stored as the preferred one
 * even when the name is blank. A setup is only created when the name has non-blank text. After the
 * insert, the list is reloaded from the same connection and the defaults button is enabled again.
 */
final class SetupSaveClickListener implements View.OnClickListener
{
    /**
     * Activity to which this listener belongs.
     */
    private SetupManagementActivity activity;
    
    /**
     * Control containing the setup to be added to the database.
     */
    private final SetupTypeDialog setup;
    
    /**
     * Initializes the add click listener with the activity to which it is attached and the control
     * containing the new setup name.
     * 
     * @param setupActivity
     * @param setupDialog
     */
    SetupSaveClickListener(SetupManagementActivity setupActivity, SetupTypeDialog setupDialog)
    {
        this.activity = setupActivity;
        this.setup = setupDialog;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // extract the setup name from the dialog
        String name = setup.getInputText();
        
        // extract the setup type from the dialog
        int setupType = setup.getSetupType();
        
        // save the preferred setup type
        AppSettings.getInstance(activity.context).setPreferredSetupType(setupType);
        
        // if the setup is not valid, skip it
        if(name != null && name.trim().length() != 0)
        {
            // initialize a local variable to point to either a car or a bike class
            Setup newSetup;
            
            // create a new setup based on the type of the setup
            switch(setupType)
            {
                // Type 1 builds a bike setup. Every other value, including unknown ones, falls
                // back to a car setup.
                case 1: newSetup = new BikeSetup(name);
                    break;
                // New setups are always enabled before insertion, whichever class was chosen.
                default: newSetup = new CarSetup(name);
            }
            
            // enable the setup
            newSetup.setEnabled(true);
            
            // get a connection to the database
            SQLiteDatabase database = new DynomasterOpenHelper(activity.context).getWritableDatabase();
            
            // add the new setup to the database
            newSetup.insert(database);
            
            // reload the setup list in the view
            activity.setupAdapter.reload(database);
            
            // close the database
            database.close();
            
            // enable the defaults button again now that a new setup appears
            activity.actionButton.setEnabled(true);
        }
    }
}
