package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Opens the tapped file in the import screen with an "import" extra of 0. Names ending in .kmz go
 * with the Google Earth KMZ type. Every other name, whatever its extension, goes as an Excel
 * sheet. The check is case-sensitive, so X.KMZ is sent as a sheet.
 */
final class RunFileItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Analysis activity to which this listener belongs.
     */
    private RunAnalysisActivity activity;

    /**
     * Constructs a new list item listener with the specified analysis activity.
     * 
     * @param activity
     */
    RunFileItemClickListener(RunAnalysisActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // get a reference to the selected file
        File file = (File) activity.importer.getItem(position);
        
        // create an intent on which to open the file
        Intent open = new Intent("com.quamenix.apps.mobile.android.Dynomaster.IMPORT");
        
        // add the file type to the intent
        open.putExtra("import", 0);
        
        // check if the file is a KMZ Google Earth log or a spreadsheet
        if(file.getName().endsWith(".kmz"))
        {
            // initialize data with the target file and a type
            open.setDataAndType(Uri.fromFile(file), "application/vnd.google-earth.kmz");
        }
        else
        {
            // initialize data with the target file and a type
            open.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
        }
        
        // start the import activity
        activity.startActivity(open);
    }

}
