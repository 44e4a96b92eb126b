package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Implements a task to hide the zoom toolbar.
 *
 */
final class RunHideToolbarRunnable implements Runnable
{
    /**
     * Activity in which to hide the zoom toolbar.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Creates a new runnable to hide the zoom control.
     * 
     * @param activity
     */
    RunHideToolbarRunnable(RunAnalysisActivity activity)
    {
        // Hides the activity's zoom controls when run. It touches a view, so it must be posted to
        // the UI thread.
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // hide the zoom toolbar
        activity.zoomControls.hide();
    }

}
