package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Share dialog, second button: share the run as an Excel sheet.
 *
 */
final class RunNotesClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Constructs a new click listener to open the notes editor.
     * 
     * @param activity
     */
    RunNotesClickListener(RunAnalysisActivity activity)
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
        RunAnalysisActivity.shareExcel(activity);
    }

}
