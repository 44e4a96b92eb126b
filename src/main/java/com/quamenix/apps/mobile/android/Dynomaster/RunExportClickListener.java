package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Save dialog, second button: save the run as an Excel sheet.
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
        RunAnalysisActivity.saveExcel(activity);
    }

}
