package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.export.SheetExporter;

import java.io.InputStream;

/**
 * Implements a task to handle importing of the file in a background task.
 *
 */
public final class ImportTask extends Thread implements TaskControl
{
    /**
     * Parent activity.
     */
    private ImportActivity activity;
    
    /**
     * Local reference to the selected file URI.
     */
    private Uri fileUri = null;
    
    /**
     * Counter used for progress updates that do not report the actual progress, but rather
     * update the progress visually.
     */
    private int progressCount = 0;
    
    /**
     * Initializes a new import task with the specified activity reference.
     * 
     * @param activity
     */
    public ImportTask(ImportActivity activity)
    {
        // The file URI is not set here. setFileUri must be called before start, because run opens
        // a stream on it.
        super();
        
        // save a local reference to the activity
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl#cancel()
     */
    @Override
    public final void cancel()
    {
        // update the progress bar with the current count, then increment the count
        activity.progressDialog.setProgress(progressCount++);
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl#updateProgress(int)
     */
    @Override
    public final void updateProgress(int progress)
    {
        // set the maximum value of the progress dialog
        activity.progressDialog.setMax(progress);
    }
    
    /**
     * Sets the URI of the file to be imported.
     * 
     * @param fileUri
     */
    public final void setFileUri(Uri fileUri)
    {
        // set the internal file URI from the supplied parameter
        this.fileUri = fileUri;
    }

    /*
     * (non-Javadoc)
     * @see com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl#isSucceeded()
     */
    @Override
    public final boolean isSucceeded()
    {
        // report whether the import was cancelled
        return activity.cancelled;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        // Runs on this background thread. It opens the file, swaps dialog 3 for dialog 1, and
        // imports with this task as the progress control. The cancelled flag is checked first, so
        // a cancelled import just finishes the activity whatever ID came back. Otherwise a
        // non-negative ID opens the edit screen for that setup, and a negative ID shows error
        // dialog 2. If opening the stream fails, dialog 3 is still showing when dialog 2 appears.
        try
        {
            // get a readable stream for the file
            InputStream stream = activity.context.getContentResolver().openInputStream(this.fileUri);
            
            // dismiss the file selection dialog
            activity.removeDialog(3);
            
            // show the import dialog
            activity.displayDialog(1);
            
            // attempt to import the setup
            long setupId = SheetExporter.importSetup(activity.context, stream, activity.database, this);
            
            // close the progress dialog
            activity.removeDialog(1);
            
            // if the import was cancelled, finish the activity
            if(activity.cancelled)
            {
                activity.finish();
            }
            else if(setupId >= 0)
            {
                // if the import was successful, show a toast message
                activity.showToast(R.string.import_toast_message_to_setup);
                
                // open the resulting setup in an edit window
                Intent setupIntent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_SETUP");
                
                // send the new setup ID to the setup edit window
                setupIntent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.setup_id", setupId);
                
                // start the setup edit activity
                activity.startActivity(setupIntent);
                
                // finish this activity
                activity.finish();
            }
            else
            {
                // display the import error dialog
                activity.displayDialog(2);
            }
        }
        catch(Exception e)
        {
            getClass().getSimpleName();
            
            // display the import error dialog
            activity.displayDialog(2);
        }
        catch(OutOfMemoryError error)
        {
            // OutOfMemoryError is an Error, not an Exception, so the catch above misses it. It
            // ends in the same error dialog.
            getClass().getSimpleName();
            
            // display the import error dialog
            activity.displayDialog(2);
        }
    }
}
