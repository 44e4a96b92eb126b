/*
 * Ends the import activity when clicked, whatever view fired the click.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class ImportExitListener implements View.OnClickListener {
	
	private ImportActivity activity;
	
	ImportExitListener(ImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}

}
