package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

/**
 * Base of the map screens: as AbstractActivity (orientation from the settings, the shared options
 * menu, dialogs and toasts that any thread may ask for), on the Maps MapActivity. While a
 * background task runs the screen keeps the orientation it has, so that turning the device does
 * not restart the screen under the task and its progress dialog.
 */
public abstract class AbstractMapActivity extends MapActivity {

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
		runOnUiThread(new MapShowDialogTask(this, id));
	}

	public void displayDialog(int id) {
		showDialogOnUiThread(id);
	}

	public void showMessageDialog(int id) {
		showDialogOnUiThread(id);
	}

	/** The Street View check's answer: dialog 15 (there is Street View here) or 16 (there is none). */
	public void setStreetViewStatus(int id) {
		showDialogOnUiThread(id);
	}

	public void showToast(int messageId) {
		runOnUiThread(new MapToastResourceTask(this, this, messageId));
	}

	/** A task begins: hold the current orientation. */
	void prepareForExport() {
		setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** A task has ended (called from its thread): the orientation from the settings again. */
	void onTaskDone() {
		runOnUiThread(new Runnable() {
			public void run() {
				DynoUtils.applyOrientation(AbstractMapActivity.this);
			}
		});
	}

	void onTaskFinished() {
		onTaskDone();
	}

	void refresh() {
		onTaskDone();
	}
}
