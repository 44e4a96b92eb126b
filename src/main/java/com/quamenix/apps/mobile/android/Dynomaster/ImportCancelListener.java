/*
 * Ends the import activity when its cancel button is clicked, whatever view fired the click.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportCancelListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportCancelListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
