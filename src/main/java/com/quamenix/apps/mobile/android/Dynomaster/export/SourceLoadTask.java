/*
 * Background task that exports a Setup with a query through SheetExporter.exportSetup and reports
 * the result to its listeners. A fixed progress of 40 goes out first. Afterwards the success flag
 * selects onSuccess or onFinish, exceptions give onFailure and OutOfMemoryError gives
 * onOutOfMemory.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export;

import android.content.Context;

import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

public final class SourceLoadTask extends TaskThread {
    
    private Context context;
    private Setup source;
    private String query;
    
    public SourceLoadTask(final Context context, final Setup source, final String query) {
        super();
        
        this.context = context;
        this.source = source;
        this.query = query;
    }
    
    @Override
    public final void run() {
        try {
            notifyProgress(20 * 2);
            
            SheetExporter.exportSetup(context, source, query, this);
            
            // If nothing calls markSucceeded during the export, listeners get onFinish instead of
            // onSuccess.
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
