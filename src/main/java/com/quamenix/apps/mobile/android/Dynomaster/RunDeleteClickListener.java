package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Save dialog of the run screen, first button: save the run as KMZ.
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
        RunAnalysisActivity.saveKmz(activity);
    }

}
