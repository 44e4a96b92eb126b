package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the list screens: as AbstractActivity, on a ListActivity, with the tip that the list
 * items have a context menu, shown as the screen opens.
 */
public abstract class AbstractListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DynoUtils.applyOrientation(this);
		runOnUiThread(new ListContextMenuTipToast(this, this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		DynoUtils.addMenuItems(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return DynoUtils.handleMenuItem(item, this) || super.onOptionsItemSelected(item);
	}

	/** Shows the dialog on the UI thread; callable from any thread. */
	public void showDialogOnUiThread(int id) {
		runOnUiThread(new ListDialogRunnable(this, id));
	}

	public void displayDialog(int id) {
		showDialogOnUiThread(id);
	}

	public void showMessageDialog(int id) {
		showDialogOnUiThread(id);
	}
}
