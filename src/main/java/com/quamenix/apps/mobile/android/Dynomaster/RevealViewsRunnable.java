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
     * Makes the map controls that shareImage hid visible again. As a Runnable it can be posted to the
     * UI thread, where views must be changed.
     */
    @Override
    public final void run()
    {
        owner.activity.satelliteToggle.setVisibility(View.VISIBLE);
        owner.activity.streetViewToggle.setVisibility(View.VISIBLE);
        owner.activity.zoomLayout.setVisibility(View.VISIBLE);
    }
}
