package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener for the toolbar refresh button.
 *
 */
final class SetupRefreshClickListener implements android.view.View.OnClickListener
{
    /**
     * Activity to which this click listener belongs.
     */
    private SetupManagementActivity activity;
    
    /**
     * Initializes the refresh click listener with the activity with which it is associated.
     * 
     * @param setupActivity
     */
    SetupRefreshClickListener(SetupManagementActivity setupActivity)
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
        // The reload lives in a static method of the activity. This listener only passes along the
        // activity it was built with.
        SetupManagementActivity.reloadSetups(activity);
    }
}
