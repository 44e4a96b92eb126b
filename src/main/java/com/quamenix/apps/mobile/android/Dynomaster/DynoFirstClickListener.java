/*
 * Bridges a view's click to the DynoActivity that owns it; the activity reference set at
 * construction is the listener's only state.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

/**
 * Passes clicks to DynoActivity.saveImage, ignoring the clicked view.
 */
final class DynoFirstClickListener implements android.view.View.OnClickListener {
    
    /**
     * Set once by the constructor and never null-checked, so a null activity only fails when a
     * click arrives.
     */
    private DynoActivity activity;    
    
    DynoFirstClickListener(DynoActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view1) {
        activity.saveImage();
    }
    

}
