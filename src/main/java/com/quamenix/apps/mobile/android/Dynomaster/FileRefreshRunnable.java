package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Updates the import button of the activity held by the analysis task handler. Like any view
 * change, it belongs on the UI thread.
 */
final class FileRefreshRunnable implements Runnable
{
    /**
     * Analysis task handler to which this runnable belongs.
     */
    private RunAnalysisTaskHandler owner;
    
    /**
     * Creates a new runnable with the specified analysis task handler.
     * 
     * @param taskHandler
     */
    FileRefreshRunnable(RunAnalysisTaskHandler taskHandler)
    {
        this.owner = taskHandler;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // update the import button
        owner.activity.updateImportButton();
    }
}
