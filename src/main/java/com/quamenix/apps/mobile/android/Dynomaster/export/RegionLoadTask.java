/*
 * Background task that shares a Setup through SheetExporter.shareSetup using the given query,
 * label and region, with no database step first. It sends a fixed progress value before sharing,
 * then reports onSuccess or onFinish from its success flag. Exceptions give onFailure and
 * OutOfMemoryError gives onOutOfMemory.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

public final class RegionLoadTask extends TaskThread {
    
    private Context context;
    private Setup source;
    private String query;
    private String label;
    private String region;
    
    public RegionLoadTask(final Context context, final Setup source, final String query, final String label, final String region) {
        super();
        
        this.context = context;
        this.source = source;
        this.query = query;
        this.label = label;
        this.region = region;
    }
    
    @Override
    public final void run() {
        try {
            // The progress value is constant: 20 * 2 sends 40 whatever the setup holds.
            notifyProgress(20 * 2);
            
            SheetExporter.shareSetup(context, source, query, label, region, this);
            
            if (isSucceeded()) {
                notifySuccess();
                
            } else {
                notifyFinished();
            }
        
        // notify caller of failure
        } catch (Exception e) {
            notifyFailure();
        
        // notify caller of out of memory condition
        } catch (OutOfMemoryError oom) {
            notifyOutOfMemory();
        }
    }
}
