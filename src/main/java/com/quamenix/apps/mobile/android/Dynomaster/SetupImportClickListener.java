/*
 * Turns a tap in the setup import list into an import request. The File that the activity's import
 * helper holds at the tapped position becomes the data URI of an IMPORT intent, typed as an Excel
 * spreadsheet and carrying an import extra of 1, and the activity then starts that intent.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * On click listener for the import section. Will import the selected setup.
 */
final class SetupImportClickListener implements AdapterView.OnItemClickListener
{
    private SetupManagementActivity setupActivity;

    SetupImportClickListener(SetupManagementActivity owner)
    {
        setupActivity = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        File f = (File) setupActivity.importHelper.getItem(position);

        Intent i = new Intent("com.quamenix.apps.mobile.android.Dynomaster.IMPORT");
        i.putExtra("import", 1);
        i.setDataAndType(Uri.fromFile(f), "application/vnd.ms-excel");
        setupActivity.startActivity(i);
    }
}
