package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Implements a click listener to open Street View to a certain position.
 *
 */
final class RunStreetViewClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;

    RunStreetViewClickListener(RunAnalysisActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        // Builds a google.streetview URI at the activity's current latitude and longitude. The cbp
        // and mz parameters are fixed and never vary with the run. The toast is queued right after
        // the launch.
        Intent streetViewIntent = new Intent(Intent.ACTION_VIEW, 
                                             Uri.parse("google.streetview:cbll=" + activity.latitude + "," +
                                                       activity.longitude + "&cbp=1,45,,45,1.0&mz=5.0"));
        
        // show the street view for the specified location
        activity.startActivity(streetViewIntent);
        
        // show a toast message about returning from street view
        activity.showToast(R.string.run_street_view_return_toast_message);
    }

}
