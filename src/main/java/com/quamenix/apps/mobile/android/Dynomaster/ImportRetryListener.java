/*
 * Starts the spreadsheet import again, without removing any dialog first.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportRetryListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportRetryListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.startXlsImport();
	}

}
