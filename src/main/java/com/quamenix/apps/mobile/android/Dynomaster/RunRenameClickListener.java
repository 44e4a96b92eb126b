/*
 * Confirm handler of the run rename dialog: it reads the typed name, finds the run the context
 * menu was opened on, saves the new name and reloads the run list.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

final class RunRenameClickListener implements View.OnClickListener {

	private RunManagementActivity activity;

	private final TextInputDialog input;

	RunRenameClickListener(RunManagementActivity runManagementActivity,
			TextInputDialog dialog) {
		this.activity = runManagementActivity;
		this.input = dialog;
	}

	@Override
	public final void onClick(View v) {
		Run run = null;
		String runName = input.getInputText();
		// A null or whitespace-only name leaves the run unchanged; a valid name is stored as
		// typed, untrimmed.
		if (runName == null) {
			return;
		}

		if (runName.trim().length() != 0) {
			try {
				// The live menu info wins; otherwise savedContextMenuPos is used, where a negative
				// value means no row, so nothing is renamed.
				if (activity.contextMenuInfo != null) {
					run = (Run) activity.runAdapter
							.getItem(activity.contextMenuInfo.position);
				} else if (activity.savedContextMenuPos >= 0) {
					run = (Run) activity.runAdapter
							.getItem(activity.savedContextMenuPos);
				}
				if (run != null) {
					run.setName(runName);
					SQLiteDatabase db = (new DynomasterOpenHelper(
							activity.context)).getWritableDatabase();
					
					run.update(db);

					activity.runAdapter.refresh(db);

					db.close();
				}
			} catch (Exception ex) {
				getClass().getSimpleName();
			}
		}
	}

}
