package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

/**
 * Renames the setup picked from the list's context menu to the text entered in the dialog. Null or
 * blank text leaves everything unchanged.
 */
final class SetupUpdateClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private SetupManagementActivity activity;
    
    /**
     * Text dialog containing the name from which to update the setup.
     */
    private final TextInputDialog setupItem;
    
    SetupUpdateClickListener(SetupManagementActivity setupActivity, TextInputDialog setupItem)
    {
        this.activity = setupActivity;
        this.setupItem = setupItem;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // get the text from the setup item
        String text = setupItem.getInputText();
        
        // if the setup item is valid
        if(text != null && text.trim().length() != 0)
        {
            // The target comes from the context menu info when that exists, otherwise from the
            // saved position when it is zero or more. With neither, nothing changes. Any exception
            // raised while looking up, renaming or saving is caught here and not passed on, so the
            // click never throws.
            try
            {
                // initialize a setup item in which to store the setup to be updated
                Setup setup = null;
                
                // get the setup object, if a context menu was created
                if(activity.contextMenuInfo != null)
                {
                    // get a reference to the setup
                    setup = (Setup)activity.setupAdapter.getItem(activity.contextMenuInfo.position);
                }
                else if(activity.contextMenuPosition >= 0)
                {
                    // if we have a valid context menu position, make a reference to the setup from the adapter
                    setup = (Setup) activity.setupAdapter.getItem(activity.contextMenuPosition); 
                }
                
                // if we have a valid setup reference, proceed
                if(setup != null)
                {
                    // set the setup name to the entered text
                    setup.setName(text);
                    
                    // get a writable instance of the database
                    SQLiteDatabase database = new DynomasterOpenHelper(activity.context).getWritableDatabase();
                    
                    // update the setup using that instance
                    setup.update(database);
                    
                    // reload from the database
                    activity.setupAdapter.reload(database);
                    
                    // close the database
                    database.close();
                }
            }
            catch(Exception e)
            {
                getClass().getSimpleName();
            }
        }
    }

}
