/*
 * Item click handler for the setup file list: it takes the File at the clicked position from the
 * activity's setupLoader and starts the IMPORT action on it with the Excel MIME type.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class ExcelImportItemClickListener implements AdapterView.OnItemClickListener {
    private EditSetupActivity activity;

    ExcelImportItemClickListener(EditSetupActivity editSetupActivity) {

        this.activity = editSetupActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        File selectedFile = (File) activity.setupLoader.getItem(position);

        Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.IMPORT");
        // The import extra is 1 here, where the KMZ list handler sends 0 with the same action.
        intent.putExtra("import", 1);
        Uri data = Uri.fromFile(selectedFile);

        intent.setDataAndType(data, "application/vnd.ms-excel");

        activity.startActivity(intent);
    }
}
