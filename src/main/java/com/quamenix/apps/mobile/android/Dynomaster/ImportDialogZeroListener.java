/*
 * Removes dialog 0 first and then starts the KMZ import, so the dialog is gone before the import
 * runs.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportDialogZeroListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportDialogZeroListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.removeDialog(0);
		this.activity.startKmzImport();
	}

}
