package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Listens for clicks on the edit run data button.
 *
 */
final class RunEditClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Initializes the edit click listener with the specified parent activity.
     * 
     * @param activity
     */
    RunEditClickListener(RunAnalysisActivity activity)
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
        // Editing the run is left entirely to the activity's static editRun. This listener only
        // supplies the activity.
        RunAnalysisActivity.editRun(activity);
    }

}
