/*
 * Background task that reloads a Run from the app's SQLite database and then shares it through
 * SheetExporter.shareRun, together with a label, a region and a sort string. The readable database
 * is closed before sharing begins, and the reloaded item count goes to listeners as progress. The
 * task's own success flag then picks onSuccess or onFinish. Exceptions become onFailure and
 * OutOfMemoryError becomes onOutOfMemory, and onFinish is not sent after either one.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;

import java.util.ArrayList;

public final class DatabaseRegionLoadTask extends TaskThread {
    
    private Context context;
    private Run items;
    private ArrayList entries;
    private String label;
    /**
     * Region and sort are passed unchanged to shareRun, and this class never reads them itself.
     */
    private String region;
    private String sort;
    
    public DatabaseRegionLoadTask(final Context context, final Run items, final ArrayList entries, final String label, final String region, final String sort) {
        super();
        
        this.context = context;
        this.items = items;
        this.entries = entries;
        this.label = label;
        this.region = region;
        this.sort = sort;
    }
    
    @Override
    public final void run() {
        try {
            final DynomasterOpenHelper dynomasterHelper = new DynomasterOpenHelper(context);
            final SQLiteDatabase dynomasterDB = dynomasterHelper.getReadableDatabase();
            try {
                items.reload(dynomasterDB);
            } finally {
                dynomasterDB.close();
            }
            
            // Progress carries the reloaded item count, so 25 items sends onProgress(25).
            notifyProgress(items.size());
            
            SheetExporter.shareRun(context, items, entries, label, region, sort, this);
            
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
