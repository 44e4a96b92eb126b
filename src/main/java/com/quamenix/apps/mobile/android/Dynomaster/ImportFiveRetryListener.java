/*
 * Starts the chosen spreadsheet import again, without removing any dialog first.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportFiveRetryListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportFiveRetryListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.startChosenXlsImport();
	}

}
