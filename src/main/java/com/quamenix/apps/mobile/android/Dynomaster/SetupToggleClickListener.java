/*
 * Click handler for the toggle on a setup row: it flips the setup's active flag, writes it back
 * and reloads the list adapter. A new helper and writable database are opened on every click and
 * closed at the end.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

final class SetupToggleClickListener implements View.OnClickListener {
	private SetupManagementActivity activity;

	SetupToggleClickListener(SetupManagementActivity app) {
		this.activity = app;
	}

	@Override
	public final void onClick(final View button) {
		final DynomasterOpenHelper dbHelper = new DynomasterOpenHelper(
				activity.context);
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The button's tag must hold the row position as an Integer, since the cast and unboxing
		// rely on it.
		final int position = (Integer) button.getTag();
		final Setup setupRecord = (Setup) activity.setupAdapter
				.getItem(position);
		if (setupRecord.isActive())
			setupRecord.setActive(false);
		else
			setupRecord.setActive(true);
		setupRecord.update(db);
		// The reload runs before close, while the database handle it is given is still open.
		activity.setupAdapter.reload(db);
		db.close();
	}
}
