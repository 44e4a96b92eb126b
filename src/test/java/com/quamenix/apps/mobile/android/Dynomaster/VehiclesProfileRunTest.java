/*
 * Robolectric tests of the vehicle list, the vehicle editor, the profile editor and the run
 * editor. Each screen is reached through the same intent actions and menu items the app itself
 * uses. Results are read straight from the database through names() or Run and Vehicle loaders, or
 * from shared preferences. Assertions made right after a pause() show that the editors write their
 * fields on pause, and pickImage ends with a pause for that reason. The static singletons are
 * reset before each test.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VehiclesProfileRunTest {

	/**
	 * Prefix for intent actions and extra keys; it ends with a dot so a bare name can be appended.
	 */
	private static final String PKG = "com.quamenix.apps.mobile.android.Dynomaster.";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/**
	 * Each call opens a new helper and a new writable database, and the caller closes it.
	 */
	private SQLiteDatabase db() {
		return new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** The screen the options menu item opens, started from another screen's menu. */
	private Intent menuIntent(Activity from, int item) {
		// Clicks the options menu item by id and returns the intent that click started, or null if
		// it started none.
		shadowOf(from).clickMenuItem(item);
		return shadowOf(from).getNextStartedActivity();
	}

	private VehicleManagementActivity vehicleList() {
		// Menu item 103 on the profile editor opens vehicle management; the action is checked
		// before the list screen is built from that intent.
		Intent intent = menuIntent(Robolectric.buildActivity(EditProfileActivity.class).setup().get(), 103);
		assertEquals(PKG + "VEHICLE_MANAGEMENT", intent.getAction());
		return Robolectric.buildActivity(VehicleManagementActivity.class, intent).setup().get();
	}

	private void typeAndOk(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_textfield_edit)).setText(text);
		dialog.findViewById(R.id.dialog_ok_button).performClick();
	}

	private static void contextItem(VehicleManagementActivity a, int item, int position) {
		// The info carries the adapter's real row id for that position, so the activity can
		// resolve the row either by position or by id.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position,
				a.adapter.getItemId(position));
		// The tests below use item 1 to select, item 2 to rename and item 3 to delete.
		a.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** The gallery answers with a small PNG while the screen is stopped; the screen then starts again and pauses. */
	private static Uri pickImage(ActivityController<? extends Activity> c, Intent pick) throws Exception {
		// The editor must ask for an image with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Pausing and stopping before the result arrives matches the order in which a covering
		// gallery screen returns.
		c.pause().stop();
		File png = File.createTempFile("pick", ".png");
		png.deleteOnExit();
		FileOutputStream out = new FileOutputStream(png);
		// A 40 by 20 bitmap written as PNG; PNG is lossless, so the quality argument has no
		// effect.
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result is delivered against the same request intent, with the temp file's URI as its
		// data.
		shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The last pause is what makes the editor save, including the picked photo.
		c.start().resume().pause();
		return Uri.fromFile(png);
	}

	private static String names(SQLiteDatabase db, String where) {
		// The where text is put into the SQL as it is; callers pass fixed conditions such as "1"
		// for all rows or "selected=1". Ordering by _id keeps insertion order.
		Cursor c = db.rawQuery("select vehicle from vehicle where " + where + " order by _id", null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			// Joins the names with commas; the result is "" when there are no rows.
			b.append(b.length() == 0 ? "" : ",").append(c.getString(0));
		}
		c.close();
		return b.toString();
	}

	@Test
	public void vehicleListAddsSelectsRenamesAndDeletes() {
		VehicleManagementActivity a = vehicleList();
		// An empty list starts with delete-all disabled.
		assertFalse(a.deleteAllButton.isEnabled());

		a.findViewById(R.id.vehicle_mgt_new_button).performClick();
		// The surrounding spaces are trimmed, since the stored name is read back as "Roadster".
		typeAndOk("  Roadster ");
		a.findViewById(R.id.vehicle_mgt_new_button).performClick();
		typeAndOk("Wagon");
		// A blank name typed into the latest dialog adds no row, as the next assertion shows.
		typeAndOk("   ");
		SQLiteDatabase db = db();
		assertEquals("Roadster,Wagon", names(db, "1"));
		// The newest vehicle, Wagon, is the one marked selected.
		assertEquals("Wagon", names(db, "selected=1"));
		assertTrue(a.deleteAllButton.isEnabled());

		// the row's icon toggles the selection; the new selection clears the other
		View row = a.adapter.getView(0, null, a.getListView());
		// Tapping row 0's icon selects Roadster and clears Wagon, so only one row is selected at a
		// time.
		row.findViewById(R.id.vehicle_mgt_selected).performClick();
		assertEquals("Roadster", names(db, "selected=1"));
		contextItem(a, 1, 1);
		assertEquals("Wagon", names(db, "selected=1"));

		// Item 2 opens the rename dialog, pre-filled with the current name.
		contextItem(a, 2, 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("Roadster", ((EditText) rename.findViewById(R.id.dialog_textfield_edit)).getText().toString());
		typeAndOk("Coupe");
		assertEquals("Coupe,Wagon", names(db, "1"));

		// The run is linked to Wagon, at row 1. Deleting Wagon through item 3 and confirming keeps
		// the run but clears its vehicle.
		Run run = new Run("first");
		run.setVehicle((Vehicle) a.adapter.getItem(1));
		run.insert(db);
		contextItem(a, 3, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		assertEquals("Coupe", names(db, "1"));
		assertNull(Run.loadHeader(run.getId(), db).getVehicle());
		db.close();
	}

	@Test
	public void deleteAllShowsProgressThenEmptiesTheList() throws Exception {
		SQLiteDatabase db = db();
		new Vehicle("Roadster").insert(db);
		new Vehicle("Wagon").insert(db);
		VehicleManagementActivity a = vehicleList();
		assertEquals(2, a.getListAdapter().getCount());

		a.deleteAllButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Polls for up to 500 × 10 ms = 5 seconds, draining the main looper on each pass so the
		// delete thread's posted updates are applied. It stops as soon as the button turns
		// disabled.
		for (int i = 0; i < 500 && a.deleteAllButton.isEnabled(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// An empty string means no vehicle rows remain.
		assertEquals("", names(db, "1"));
		assertEquals(0, a.getListAdapter().getCount());
		assertFalse(a.deleteAllButton.isEnabled());
		db.close();
	}

	@Test
	public void vehicleEditorSavesFieldsInUnitsAndPickedPhoto() throws Exception {
		// In English units, weight is typed in pounds and stored in kilograms.
		AppSettings.getInstance(RuntimeEnvironment.getApplication()).setUnitsMode(SettingOption.UnitsMode_English);
		SQLiteDatabase db = db();
		new Vehicle("Roadster").insert(db);
		VehicleManagementActivity list = vehicleList();
		ListView listView = list.getListView();
		// Clicking the row with its real id starts the editor with the EDIT_VEHICLE action.
		listView.performItemClick(null, 0, list.adapter.getItemId(0));
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PKG + "EDIT_VEHICLE", intent.getAction());

		ActivityController<EditVehicleActivity> c = Robolectric.buildActivity(EditVehicleActivity.class, intent).setup();
		EditVehicleActivity a = c.get();
		assertEquals("3307", ((EditText) a.findViewById(R.id.edit_vehicle_weight_edit)).getText().toString());
		((EditText) a.findViewById(R.id.edit_vehicle_name_edit)).setText("Track car");
		((EditText) a.findViewById(R.id.edit_vehicle_weight_edit)).setText("3000");
		((EditText) a.findViewById(R.id.edit_vehicle_drivetrain_loss_edit)).setText("12");
		((EditText) a.findViewById(R.id.edit_vehicle_coeff_drag_edit)).setText("0.31");
		((EditText) a.findViewById(R.id.edit_vehicle_notes_edit)).setText("slicks");

		// no photo yet: a tap goes straight to the gallery
		a.findViewById(R.id.edit_vehicle_pic).performClick();
		// The pause at the end of pickImage saves the typed fields, so findById below sees them.
		Uri photo = pickImage(c, shadowOf(a).getNextStartedActivity());

		Vehicle v = Vehicle.findById(list.adapter.getItemId(0), db);
		assertEquals("Track car", v.getName());
		// 3000 lb × 0.4536 gives about 1360.78 kg, checked within 0.01.
		assertEquals(1360.78f, v.getWeight(), 0.01f);
		assertEquals(12, v.getDrivetrainLoss());
		assertEquals(0.31f, v.getCoeffDrag(), 1e-6f);
		assertEquals("slicks", v.getNotes());
		assertEquals(photo.toString(), v.getVehicleUri());

		// with a photo the tap offers gallery / default; default drops it at once
		a.findViewById(R.id.edit_vehicle_pic).performClick();
		// Button 2 chooses the default image; the URI is cleared at once, with no pause needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2_button).performClick();
		assertNull(Vehicle.findById(v.getRowId(), db).getVehicleUri());
		db.close();
	}

	@Test
	public void profileIsSavedInItsPreferences() throws Exception {
		ActivityController<VehicleManagementActivity> from = Robolectric.buildActivity(VehicleManagementActivity.class,
				new Intent(PKG + "VEHICLE_MANAGEMENT")).setup();
		// Menu item 102 on the vehicle list opens the profile editor.
		Intent intent = menuIntent(from.get(), 102);
		assertEquals(PKG + "EDIT_PROFILE", intent.getAction());

		ActivityController<EditProfileActivity> c = Robolectric.buildActivity(EditProfileActivity.class, intent).setup();
		EditProfileActivity a = c.get();
		((EditText) a.findViewById(R.id.edit_profile_name_edit)).setText(" Ann ");
		((EditText) a.findViewById(R.id.edit_profile_track_cred_edit)).setText("SCCA");
		((EditText) a.findViewById(R.id.edit_profile_web_site_edit)).setText("");
		// With no profile photo, this tap is expected to start a pick intent straight away.
		a.findViewById(R.id.edit_profile_pic).performClick();
		Uri photo = pickImage(c, shadowOf(a).getNextStartedActivity());

		// The profile is kept in the "profileSettings" preferences. The name is trimmed to "Ann",
		// and an empty web site is not stored as a key at all.
		SharedPreferences prefs = a.getSharedPreferences("profileSettings", Activity.MODE_PRIVATE);
		assertEquals("Ann", prefs.getString("name", null));
		assertEquals("SCCA", prefs.getString("trackCred", null));
		assertFalse(prefs.contains("webSite"));
		assertEquals(photo.toString(), prefs.getString("profilePic", null));
	}

	@Test
	public void runDetailsAreSavedWithVehicleSetupAndCelsius() {
		// Fixes the locale so the temperature text is formatted predictably.
		Locale.setDefault(Locale.US);
		SQLiteDatabase db = db();
		Vehicle vehicle = new Vehicle("Roadster");
		vehicle.insert(db);
		CarSetup setup = new CarSetup("Dry");
		setup.insert(db);
		Run run = new Run("first");
		// The run is stored at 20 °C, which the editor shows as 68 °F. Typing 86 °F saves (86 −
		// 32) × 5 / 9 = 30 °C.
		run.setTemp(20);
		run.insert(db);

		ActivityController<EditRunActivity> c = Robolectric.buildActivity(EditRunActivity.class,
				new Intent(PKG + "EDIT_RUN").putExtra(PKG + "run_id", run.getId())).setup();
		EditRunActivity a = c.get();
		EditText temp = (EditText) a.findViewById(R.id.edit_run_temp_edit);
		assertEquals("68", temp.getText().toString());
		temp.setText("86");
		((EditText) a.findViewById(R.id.edit_run_notes_edit)).setText("windy");
		((EditText) a.findViewById(R.id.edit_run_wind_edit)).setText("NW 10");
		((Spinner) a.findViewById(R.id.edit_run_vehicle_spinner)).setSelection(1);
		((Spinner) a.findViewById(R.id.edit_run_setup_spinner)).setSelection(1);
		// The pause saves the fields. Spinner position 1 maps to the one vehicle and the one setup
		// inserted above, as the row-id assertions show.
		c.pause();

		Run saved = Run.loadHeader(run.getId(), db);
		assertEquals(30, saved.getTemp());
		assertEquals("windy", saved.getNotes());
		assertEquals("NW 10", saved.getWind());
		assertEquals(vehicle.getRowId(), saved.getVehicle().getRowId());
		assertEquals(setup.getId(), saved.getSetup().getId());

		// Each management button starts its list screen by action.
		a.findViewById(R.id.edit_run_vehicle_mgt_button).performClick();
		assertEquals(PKG + "VEHICLE_MANAGEMENT", shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.edit_run_setup_mgt_button).performClick();
		assertEquals(PKG + "SETUP_MANAGEMENT", shadowOf(a).getNextStartedActivity().getAction());
		db.close();
	}

	@Test
	public void editorsCloseWhenTheirRowIsGone() {
		// No row with id 42 exists in this test's database, so create() alone already finishes
		// each editor.
		assertTrue(Robolectric.buildActivity(EditVehicleActivity.class, new Intent(PKG + "EDIT_VEHICLE")
				.putExtra(PKG + "vehicle_id", 42L)).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(EditRunActivity.class, new Intent(PKG + "EDIT_RUN")
				.putExtra(PKG + "run_id", 42L)).create().get().isFinishing());
	}
}
