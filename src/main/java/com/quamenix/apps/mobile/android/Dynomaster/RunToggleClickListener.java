package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener for the metric/English conversion toggle.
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
        // Switching between metric and English units is done by the activity's static toggleMode.
        // Nothing is kept in this listener.
        RunAnalysisActivity.toggleMode(activity);
    }

}
