package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Only asks the activity to dismiss the setup dialog. Nothing is written to the database or to the
 * settings.
 */
final class SetupCancelClickListener implements android.view.View.OnClickListener
{
    /**
     * Activity to which this listener belongs.
     */
    private SetupManagementActivity activity;
    
    /**
     * Initializes the cancel click listener with a reference to the current activity.
     * 
     * @param setupActivity
     */
    SetupCancelClickListener(SetupManagementActivity setupActivity)
    {
        this.activity = setupActivity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        activity.dismissSetupDialog();
    }

}
