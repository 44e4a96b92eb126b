package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Refreshes the views of the progress handler's activity.
 *
 */
final class RunDismissRunnable implements Runnable
{
    /**
     * Progress handler to which this runnable belongs.
     */
    private RunManagementProgressHandler owner;
    
    /**
     * Initializes the dismiss runnable with the specified progress handler.
     * 
     * @param progressHandler
     */
    RunDismissRunnable(RunManagementProgressHandler progressHandler)
    {
        // Refreshes the views of the progress handler's activity. It touches views, so it must run
        // on the UI thread.
        this.owner = progressHandler;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // refresh the views
        owner.activity.updateImportButton();
    }
}
