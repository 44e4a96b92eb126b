package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Share dialog, first button: share the run as KMZ.
 *
 */
final class RunToggleClickListener implements View.OnClickListener
{
    /**
     * Parent activity to which this listener belongs.
     */
    private RunAnalysisActivity activity;

    RunToggleClickListener(RunAnalysisActivity activity)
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
        RunAnalysisActivity.shareKmz(activity);
    }

}
