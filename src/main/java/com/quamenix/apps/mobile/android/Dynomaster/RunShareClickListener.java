package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener to share the current run.
 *
 */
final class RunShareClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Intializes the share listener with the specified parent activity.
     * 
     * @param activity
     */
    RunShareClickListener(RunAnalysisActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // Sharing is done by a static method on the activity. This listener only forwards the
        // activity it was given.
        RunAnalysisActivity.shareRun(activity);
    }

}
