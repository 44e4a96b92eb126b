/*
 * Removes dialog 6 first and then starts the spreadsheet import, so the dialog is gone before the
 * import runs.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportDialogSixListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportDialogSixListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.removeDialog(6);
		this.activity.startXlsImport();
	}

}
