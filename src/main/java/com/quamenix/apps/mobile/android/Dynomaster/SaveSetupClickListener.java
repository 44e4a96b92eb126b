/*
 * Confirm handler of the save-as dialog in the setup editor: it stores a copy of the edited setup
 * under the typed name, marks the copy current, and reopens the editor on that copy.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TextInputDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

final class SaveSetupClickListener implements View.OnClickListener {

	private EditSetupActivity activity;

	private final TextInputDialog input;

	SaveSetupClickListener(EditSetupActivity editSetupActivity,
			TextInputDialog dialog) {
		this.activity = editSetupActivity;
		this.input = dialog;
	}

	@Override
	public final void onClick(View v) {
		String name = input.getInputText();
		if (name == null) {
			return;
		}

		// Null or whitespace-only names are ignored; the stored name is the trimmed text.
		if (name.trim().length() != 0) {
			// Any exception is swallowed, so a failure before finish leaves this editor open with
			// no message.
			try {
				// Saved first so the clone carries the values still pending in the form.
				activity.saveSetup();
				Setup newSetup = (Setup) activity.setup.clone();
				newSetup.setName(name.trim());
				newSetup.setCurrent(true);
				SQLiteDatabase db = new DynomasterOpenHelper(activity.context)
						.getWritableDatabase();
				newSetup.insert(db);
				db.close();
				// The old editor saves its setup again as it closes: unticked, it leaves the copy
				// current.
				((CheckBox) activity.findViewById(R.id.edit_setup_select_check)).setChecked(false);
				activity.finish();
				Intent intent = new Intent(
						"com.quamenix.apps.mobile.android.Dynomaster.EDIT_SETUP");
				intent.putExtra(
						"com.quamenix.apps.mobile.android.Dynomaster.setup_id",
						newSetup.getId());
				activity.startActivity(intent);
			} catch (Exception ex) {
			}
		}

	}

}
