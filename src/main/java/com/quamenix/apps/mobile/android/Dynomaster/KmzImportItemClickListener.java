/*
 * Item click handler for the run import list: it takes the File at the clicked position from the
 * activity's importer and starts the IMPORT action on it with the KMZ MIME type.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class KmzImportItemClickListener implements AdapterView.OnItemClickListener {
    private RunManagementActivity activity;

    KmzImportItemClickListener(RunManagementActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        File selectedFile = (File) activity.importer.getItem(position);

        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.IMPORT");
        // Import extra 0 marks KMZ; the Excel setup handler sends 1 with the same action.
        intent.putExtra("import", 0);
        Uri data = Uri.fromFile(selectedFile);

        intent.setDataAndType(data, "application/vnd.google-earth.kmz");

        activity.startActivity(intent);
    }
}
