package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener to delete a run.
 *
 */
final class RunDeleteClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;

    RunDeleteClickListener(RunAnalysisActivity activity)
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
        // Deletion is done by the activity's static deleteRun. Nothing else happens here.
        RunAnalysisActivity.deleteRun(activity);
    }

}
