package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Listens for taps of the add toolbar button.
 *
 */
final class SetupNewClickListener implements View.OnClickListener
{
    /**
     * Activity to which this listener is attached.
     */
    private SetupManagementActivity activity;
    
    /**
     * Creates a new click listener with the specified activity.
     * 
     * @param currentActivity
     */
    SetupNewClickListener(SetupManagementActivity currentActivity)
    {
        // On click, the activity first resets its transfer task, then shows dialog 2, and only
        // then starts a new background database setup thread.
        this.activity = currentActivity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // reset the transfer task
        activity.resetTransferTask();
        
        // initialize the progress dialog
        activity.showDialog(2);
        
        // launch the background task
        new DatabaseSetupThread(activity).start();
    }
}
