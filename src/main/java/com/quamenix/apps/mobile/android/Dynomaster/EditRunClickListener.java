/*
 * Opens the run editor for the run that the owning DynoActivity holds, passing that run's id as an
 * intent extra.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.view.View;

final class EditRunClickListener implements android.view.View.OnClickListener {
    
    private DynoActivity activity;    
    
    EditRunClickListener(DynoActivity activity) {
        this.activity=activity;
    }
    @Override
    public final void onClick(View view1) {
        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_RUN");
        // activity.run is read at click time, so it must be set before any click and the id is the
        // run shown at that moment.
        intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", activity.run.getId());
        activity.startActivity(intent);
    }    

}
