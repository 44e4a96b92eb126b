/*
 * Removes dialog 5 first and then starts the chosen spreadsheet import, so the dialog is gone
 * before the import runs.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportDialogFiveListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportDialogFiveListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.removeDialog(5);
		this.activity.startChosenXlsImport();
	}

}
