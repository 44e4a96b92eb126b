package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class EditSetupResetClickListener implements View.OnClickListener {

	private EditSetupActivity activity;

	EditSetupResetClickListener(EditSetupActivity editSetupActivity) {
		this.activity = editSetupActivity;
	}

	@Override
	public final void onClick(View v) {
		// Pending edits are saved first, and only then is the setup shared.
		activity.saveSetup();
		EditSetupActivity.shareSetupSpreadsheet(activity);
	}

}
