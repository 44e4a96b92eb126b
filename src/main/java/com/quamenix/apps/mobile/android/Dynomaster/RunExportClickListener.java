package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener for the export button.
 *
 */
final class RunExportClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Initializes the export button listener with the specified parent activity.
     * 
     * @param activity
     */
    RunExportClickListener(RunAnalysisActivity activity)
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
        // Exporting is handled by the activity's static exportRun. The listener holds no state
        // beyond the activity reference it passes along.
        RunAnalysisActivity.exportRun(activity);
    }

}
