package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens: the orientation from the settings, the options menu shared through
 * DynoUtils, and dialogs and toasts that any thread may ask for.
 */
public abstract class AbstractActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DynoUtils.applyOrientation(this);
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
		runOnUiThread(new ShowDialogTask(this, id));
	}

	public void showDialogSafely(int id) {
		showDialogOnUiThread(id);
	}

	public void displayDialog(int id) {
		showDialogOnUiThread(id);
	}

	public void showDialogLater(int id) {
		showDialogOnUiThread(id);
	}

	public void showMessageDialog(int id) {
		showDialogOnUiThread(id);
	}

	public void showToast(int messageId) {
		runOnUiThread(new ShowToastResourceTask(this, this, messageId));
	}

	public void showToast(String message) {
		runOnUiThread(new ShowToastTextTask(this, this, message));
	}
}
