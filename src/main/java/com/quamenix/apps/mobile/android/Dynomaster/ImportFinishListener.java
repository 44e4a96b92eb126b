/*
 * Ends the import activity when clicked, and ignores the view argument.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportFinishListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportFinishListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		this.activity.finish();
	}

}
