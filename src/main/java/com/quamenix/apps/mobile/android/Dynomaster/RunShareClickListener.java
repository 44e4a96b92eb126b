package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Save dialog, third button: save an image of the screen.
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
        RunAnalysisActivity.saveImage(activity);
    }

}
