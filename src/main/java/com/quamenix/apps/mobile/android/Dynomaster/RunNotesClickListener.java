package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Implements a click listener for the run notes text edit field.
 *
 */
final class RunNotesClickListener implements View.OnClickListener
{
    /**
     * Parent activity.
     */
    private RunAnalysisActivity activity;
    
    /**
     * Constructs a new click listener to open the notes editor.
     * 
     * @param activity
     */
    RunNotesClickListener(RunAnalysisActivity activity)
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
        // The notes editor is opened by the activity's static editNotes. This listener keeps no
        // state other than the activity.
        RunAnalysisActivity.editNotes(activity);
    }

}
