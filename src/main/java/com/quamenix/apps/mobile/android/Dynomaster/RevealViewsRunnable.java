package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Runnable used to set the visibility of Views
 */
final class RevealViewsRunnable implements Runnable
{
    private RunAnalysisProgressListener owner;

    RevealViewsRunnable(RunAnalysisProgressListener owner)
    {
        this.owner = owner;
    }

    /**
     * Makes the results, details and controls views visible. As a Runnable it can be posted to the
     * UI thread, where views must be changed.
     */
    @Override
    public final void run()
    {
        owner.activity.resultsView.setVisibility(View.VISIBLE);
        owner.activity.detailsView.setVisibility(View.VISIBLE);
        owner.activity.controlsView.setVisibility(View.VISIBLE);
    }
}
