package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Share dialog, third button: share an image of the screen.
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
        RunAnalysisActivity.shareImage(activity);
    }

}
