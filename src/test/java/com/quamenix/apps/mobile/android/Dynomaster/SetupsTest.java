/*
 * Drives the setup list, the setup editor and the XLS export and import under Robolectric,
 * checking results in the setup table. Before each test, the shared state is reset: TestSupport,
 * the app's storage folder (emptied) and a fresh writable database from DynomasterOpenHelper.
 * Dialogs are always reached through ShadowDialog.getLatestDialog, so every helper acts on
 * whichever dialog the last click opened. Saving, sharing, importing and adding defaults finish on
 * worker threads and post back to the main thread. await polls for their visible effect while
 * idling the main looper, and SheetExporter is also called directly with TASK to export or import
 * a workbook without any screen.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskControl;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.export.SheetExporter;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.storage.BikeSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.CarSetup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileLister;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupsTest {

	private static final String PKG = "com.quamenix.apps.mobile.android.Dynomaster.";

	/** Counts no steps and is never cancelled. */
	private static final TaskControl TASK = new TaskControl() {
		public void cancel() {
		}

		public void updateProgress(int progress) {
		}

		public boolean isSucceeded() {
			return false;
		}
	};

	private File storage;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Emptying the folder leaves the file saved by a test as the only entry that FileLister
		// can return, and keeps old workbooks out of the import lists.
		storage = SampleRuns.storage();
		for (File f : storage.listFiles()) {
			f.delete();
		}
	}

	private static SQLiteDatabase db() {
		return new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	private static String names(SQLiteDatabase db, String where) {
		// The caller's condition is pasted into the SQL as is, so "1" selects every row. Names
		// come in _id order, joined by commas: rows "A" and "B" give "A,B", and no rows give "".
		Cursor c = db.rawQuery("select name from setup where " + where + " order by _id", null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) {
			b.append(b.length() == 0 ? "" : ",").append(c.getString(0));
		}
		c.close();
		return b.toString();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 s. Each round idles the main looper so results
		// posted by worker threads run. If the condition never holds, the final assertTrue fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void typeAndOk(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_textfield_edit)).setText(text);
		// Fills the text field of the newest dialog, then confirms it with OK.
		dialog.findViewById(R.id.dialog_ok_button).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void contextItem(SetupManagementActivity a, int item, int position) {
		// onContextItemSelected finds the row through the menu info, so a fake item returns an
		// AdapterContextMenuInfo holding the list position and the adapter's id for it; the view
		// is null.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position,
				a.setupAdapter.getItemId(position));
		a.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	private static ActivityController<EditSetupActivity> editor(long id) {
		// The editor reads the setup to open from the setup_id extra of an EDIT_SETUP intent.
		Intent intent = new Intent(PKG + "EDIT_SETUP").putExtra(PKG + "setup_id", id);
		return Robolectric.buildActivity(EditSetupActivity.class, intent).setup();
	}

	/** Clicks a button of the editor, then button 1 of the two-button dialog it opens. */
	private static void clickThenButton1(EditSetupActivity a, int button) {
		a.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1_button).performClick();
	}

	private static CarSetup car(String name) {
		// The fields set here sit on different tabs of the editor, and the round-trip tests check
		// each one after export and import.
		CarSetup car = new CarSetup(name);
		car.setFrontPads("Carbon");
		car.setCamberLf(-2.5f);
		car.setCornerWeightRr(412f);
		car.setPressureLr(31.5f);
		car.setTireNotes("scrubbed");
		return car;
	}

	@Test
	public void setupListAddsSelectsRenamesDeletesAddsDefaultsImportsAndOpens() throws Exception {
		// An empty old.xls gives the import dialog an entry to pick at the end.
		new File(storage, "old.xls").createNewFile();
		Activity from = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		shadowOf(from).clickMenuItem(104);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(PKG + "SETUP_MANAGEMENT", intent.getAction());
		SetupManagementActivity a = Robolectric.buildActivity(SetupManagementActivity.class, intent).setup().get();

		a.findViewById(R.id.setup_mgt_new_button).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.setup_type_motorcycle)).setChecked(true);
		typeAndOk("Track bike");
		// Creating a motorcycle stores type 1 as the preferred type for the next new setup.
		assertEquals(1, AppSettings.getInstance(a).getPreferredSetupType());
		a.findViewById(R.id.setup_mgt_new_button).performClick();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.setup_type_car)).setChecked(true);
		typeAndOk("Street car");
		SQLiteDatabase db = db();
		assertEquals("Track bike", names(db, "type=1"));
		// The newest setup becomes the selected one.
		assertEquals("Street car", names(db, "selected=1 and type=0"));

		// Tapping row 0's selected control moves the selection to Track bike.
		a.setupAdapter.getView(0, null, a.getListView()).findViewById(R.id.setup_mgt_selected).performClick();
		assertEquals("Track bike", names(db, "selected=1"));
		// Context item 2 opens a rename dialog prefilled with the row's name, and item 3 asks
		// before deleting row 1, so only the renamed setup remains.
		contextItem(a, 2, 0);
		assertEquals("Track bike", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_textfield_edit)).getText().toString());
		typeAndOk("Race bike");
		contextItem(a, 3, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		assertEquals("Race bike", names(db, "1"));

		a.actionButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The action button shows a progress dialog while defaults are added in the background.
		// The wait ends once the button is disabled and the list holds 3 rows: one car and one
		// motorcycle added after Race bike.
		await(() -> !a.actionButton.isEnabled() && a.getListAdapter().getCount() == 3);
		assertEquals("Race bike,Default car,Default motorcycle", names(db, "1"));

		ListView list = a.getListView();
		// Row 0 is the selected setup, and clicking it opens the editor for that id.
		list.performItemClick(null, 0, a.setupAdapter.getItemId(0));
		intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PKG + "EDIT_SETUP", intent.getAction());
		assertEquals(Setup.findSelected(db).getId(), intent.getLongExtra(PKG + "setup_id", -1));

		a.findViewById(R.id.setup_mgt_import_button).performClick();
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Picking the first file sends an IMPORT intent carrying the file's URI and the Excel MIME
		// type.
		files.performItemClick(null, 0, 0);
		intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PKG + "IMPORT", intent.getAction());
		assertEquals("application/vnd.ms-excel", intent.getType());
		assertEquals(Uri.fromFile(new File(storage, "old.xls")), intent.getData());
		db.close();
	}

	@Test
	public void bikeEditorShowsEachFieldInItsOwnBoxSavesOnPauseAndCopies() throws Exception {
		SQLiteDatabase db = db();
		BikeSetup bike = new BikeSetup("Track bike");
		bike.setReboundFront(3f);
		bike.setPreloadRear(7f);
		bike.setEngineNotes("rich");
		bike.setPressureRear(31f);
		bike.setSelected(true);
		bike.insert(db);
		ActivityController<EditSetupActivity> c = editor(bike.getId());
		EditSetupActivity a = c.get();
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// The editor splits the fields over tabs, and "Tires" must show the tires view.
		tabs.setCurrentTabByTag("Tires");
		assertEquals(R.id.edit_setup_tires, tabs.getCurrentView().getId());
		assertEquals("3.0", text(a, R.id.edit_setup_rebound_front_edit));
		// A field that was never set shows 0.0, not an empty box.
		assertEquals("0.0", text(a, R.id.edit_setup_rebound_rear_edit));
		assertEquals("7.0", text(a, R.id.edit_setup_preload_rear_edit));
		assertEquals("rich", text(a, R.id.edit_setup_engine_notes_edit));
		assertEquals("31.0", text(a, R.id.edit_setup_pressure_rear_edit));

		setText(a, R.id.edit_setup_gear_ratio_edit, "2.5");
		setText(a, R.id.edit_setup_boost_edit, "high");
		// Pausing saves the boxes: "2.5" becomes 2.5, the non-numeric "high" becomes 0, and " soft
		// " is trimmed to "soft". Untouched fields keep their stored values.
		setText(a, R.id.edit_setup_tire_notes_edit, " soft ");
		c.pause();
		BikeSetup saved = (BikeSetup) Setup.load(bike.getId(), db);
		assertEquals(2.5f, saved.getGearRatio(), 0f);
		assertEquals(0f, saved.getBoost(), 0f);
		assertEquals("soft", saved.getTireNotes());
		assertEquals(3f, saved.getReboundFront(), 0f);

		c.resume();
		a.findViewById(R.id.edit_setup_copy_button).performClick();
		// Copying under a new name finishes this editor and inserts a selected copy with a new id
		// and the saved values. An editor for the copy is then started.
		typeAndOk("Wet bike");
		assertTrue(a.isFinishing());
		c.pause();
		BikeSetup copy = (BikeSetup) Setup.findSelected(db);
		assertEquals("Wet bike", copy.getName());
		assertNotEquals(bike.getId(), copy.getId());
		assertEquals(2.5f, copy.getGearRatio(), 0f);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PKG + "EDIT_SETUP", intent.getAction());
		assertEquals(copy.getId(), intent.getLongExtra(PKG + "setup_id", -1));
		db.close();
	}

	@Test
	public void carToolsOpenTheirMarketPageUntilInstalledThenFillTheCamberAndCornerWeightBoxes() {
		SQLiteDatabase db = db();
		CarSetup car = car("Street car");
		car.insert(db);
		ActivityController<EditSetupActivity> c = editor(car.getId());
		EditSetupActivity a = c.get();
		assertEquals("412.0", text(a, R.id.edit_setup_corner_weightRR_edit));
		// While a tool is not installed, its button opens a dialog, and button 1 there opens the
		// tool's market page.
		clickThenButton1(a, R.id.edit_setup_camber_tool);
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.quamenix.apps.mobile.tools.CamberGauge", market.getDataString());
		clickThenButton1(a, R.id.edit_setup_corner_weights_tool);
		assertEquals("market://details?id=com.quamenix.apps.mobile.tools.CornerWeights",
				shadowOf(a).getNextStartedActivity().getDataString());

		for (String tool : new String[] { "CamberGauge", "CornerWeights" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.quamenix.apps.mobile.tools." + tool;
			shadowOf(a.getPackageManager()).installPackage(info);
		}
		// Once installed, the tool is started with the current box values as string extras and
		// fills the boxes from the result. A result without a corner's extra leaves that box as it
		// was, as camberRF shows.
		a.findViewById(R.id.edit_setup_corner_weights_tool).performClick();
		Intent weights = shadowOf(a).getNextStartedActivity();
		assertEquals("com.quamenix.apps.mobile.tools.CornerWeights.CORNER_WEIGHTS", weights.getAction());
		assertEquals("412.0", weights.getStringExtra("cornerWeightRR"));
		shadowOf(a).receiveResult(weights, Activity.RESULT_OK, new Intent().putExtra("cornerWeightRR", "420.5"));
		assertEquals("420.5", text(a, R.id.edit_setup_corner_weightRR_edit));
		a.findViewById(R.id.edit_setup_camber_tool).performClick();
		Intent gauge = shadowOf(a).getNextStartedActivity();
		assertEquals("com.quamenix.apps.mobile.tools.CamberGauge.CAMBER_GAUGE", gauge.getAction());
		shadowOf(a).receiveResult(gauge, Activity.RESULT_OK, new Intent().putExtra("camberLF", "-1.5").putExtra("camberRR", "-1.0"));
		assertEquals("-1.5", text(a, R.id.edit_setup_camberLF_edit));
		assertEquals("0.0", text(a, R.id.edit_setup_camberRF_edit));
		c.pause();
		CarSetup saved = (CarSetup) Setup.load(car.getId(), db);
		// The camberRR result never shows in the asserted boxes but still reaches the saved setup
		// on pause.
		assertEquals(-1.5f, saved.getCamberLf(), 0f);
		assertEquals(-1.0f, saved.getCamberRr(), 0f);
		assertEquals(420.5f, saved.getCornerWeightRr(), 0f);
		db.close();
	}

	@Test
	public void editorSavesTheSetupAsXlsThatImportsBackAndSharesIt() throws Exception {
		SQLiteDatabase db = db();
		CarSetup car = car("Street car");
		car.insert(db);
		EditSetupActivity a = editor(car.getId()).get();
		// Import stays disabled until a workbook has been saved for this setup.
		assertFalse(a.findViewById(R.id.edit_setup_import_button).isEnabled());
		setText(a, R.id.edit_setup_name_edit, "Track car #2");

		// Button 1 confirms the save, which runs under a progress dialog, then shows the success
		// dialog.
		clickThenButton1(a, R.id.edit_setup_save_button);
		await(() -> a.findViewById(R.id.edit_setup_import_button).isEnabled());
		await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(a.getString(R.string.save_success_dialog_text),
				text(ShadowDialog.getLatestDialog(), R.id.dialog_text));
		File xls = (File) FileLister.collectFiles(1).get(0);
		// The file name is the setup name without spaces or "#", then "_setup" and an ".xls"
		// ending: "Track car #2" gives "Trackcar2_setup…xls".
		assertTrue(xls.getName().matches("Trackcar2_setup.+\\.xls"));

		// Importing always creates a new row, so the id differs from the source, and every field
		// set in car comes back.
		long id = SheetExporter.importSetup(a, new FileInputStream(xls), db, TASK);
		CarSetup back = (CarSetup) Setup.load(id, db);
		assertNotEquals(car.getId(), id);
		assertEquals("Track car #2", back.getName());
		assertEquals("Carbon", back.getFrontPads());
		assertEquals(-2.5f, back.getCamberLf(), 0f);
		assertEquals(412f, back.getCornerWeightRr(), 0f);
		assertEquals(31.5f, back.getPressureLr(), 0f);
		assertEquals("scrubbed", back.getTireNotes());

		clickThenButton1(a, R.id.edit_setup_share_button);
		// Sharing writes the workbook in the background and then sends it as a stream, with a
		// subject ending in the setup's name.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.ms-excel", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.isFile());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Track car #2"));
		db.close();
	}

	@Test
	public void anXlsFileChosenInTheEditorImportsThroughTheImportScreenIntoANewSetup() throws Exception {
		SQLiteDatabase db = db();
		CarSetup car = car("Street car");
		car.insert(db);
		SheetExporter.exportSetup(RuntimeEnvironment.getApplication(), car, "street.xls", TASK);
		EditSetupActivity editor = editor(car.getId()).get();
		editor.findViewById(R.id.edit_setup_import_button).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(PKG + "IMPORT", intent.getAction());
		assertEquals("application/vnd.ms-excel", intent.getType());

		// The import screen asks first; after OK it imports, shows the toast, finishes and opens
		// the editor on the new setup.
		ImportActivity importer = Robolectric.buildActivity(ImportActivity.class, intent).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		await(() -> importer.isFinishing());
		assertEquals(importer.getString(R.string.import_toast_message_to_setup), ShadowToast.getTextOfLatestToast());
		intent = shadowOf(importer).getNextStartedActivity();
		assertEquals(PKG + "EDIT_SETUP", intent.getAction());
		assertNotEquals(car.getId(), intent.getLongExtra(PKG + "setup_id", -1));
		EditSetupActivity opened = Robolectric.buildActivity(EditSetupActivity.class, intent).setup().get();
		assertEquals("Street car", text(opened, R.id.edit_setup_name_edit));
		assertEquals("Carbon", text(opened, R.id.edit_setup_front_pads_edit));
		assertEquals("-2.5", text(opened, R.id.edit_setup_camberLF_edit));
		// The import adds a second row with the same name rather than overwriting the first.
		assertEquals("Street car,Street car", names(db, "1"));
		db.close();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aSaveThatCannotWriteShowsTheSaveError() throws Exception {
		SQLiteDatabase db = db();
		CarSetup car = car("Street car");
		car.insert(db);
		EditSetupActivity a = editor(car.getId()).get();
		// Swapping the storage folder for a plain file makes the save fail, so the error dialog
		// must show instead of the success one.
		assertTrue(storage.delete() && storage.createNewFile());
		clickThenButton1(a, R.id.edit_setup_save_button);
		await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(a.getString(R.string.save_error_dialog_text), text(ShadowDialog.getLatestDialog(), R.id.dialog_text));
		// The plain file is removed so the folder can be made again.
		assertTrue(storage.delete());
		db.close();
	}

	@Test
	public void aBikeSetupRoundTripsThroughXlsAndOtherFilesAreRefused() throws Exception {
		SQLiteDatabase db = db();
		BikeSetup bike = new BikeSetup("Track bike");
		bike.setForkOilWeight("10W");
		bike.setReboundFront(3f);
		bike.setReboundRear(4f);
		bike.setRideHeightRear(12f);
		bike.setSuspensionNotes("stiff");
		bike.setMap("race");
		bike.setAirFuel(12.8f);
		bike.setCompoundRear("soft");
		bike.setDiameterFront(17f);
		bike.setPressureFront(33f);
		bike.setPressureRear(31f);
		bike.insert(db);
		// the formats are shared by every workbook: the second one must read back too
		SheetExporter.exportSetup(RuntimeEnvironment.getApplication(), bike, "bike.xls", TASK);
		// The second export of the same name is the file that is read back.
		File xls = SheetExporter.exportSetup(RuntimeEnvironment.getApplication(), bike, "bike.xls", TASK);
		BikeSetup back = (BikeSetup) Setup.load(
				SheetExporter.importSetup(RuntimeEnvironment.getApplication(), new FileInputStream(xls), db, TASK), db);
		assertEquals("10W", back.getForkOilWeight());
		assertEquals(3f, back.getReboundFront(), 0f);
		assertEquals(4f, back.getReboundRear(), 0f);
		assertEquals(12f, back.getRideHeightRear(), 0f);
		assertEquals("stiff", back.getSuspensionNotes());
		assertEquals("race", back.getMap());
		assertEquals(12.8f, back.getAirFuel(), 0f);
		assertEquals("soft", back.getCompoundRear());
		assertEquals(17f, back.getDiameterFront(), 0f);
		assertEquals(33f, back.getPressureFront(), 0f);
		assertEquals(31f, back.getPressureRear(), 0f);

		try {
			// Six hundred zero bytes are not a workbook, so importSetup must throw the caught type
			// before the AssertionError is reached. Any other exception fails the test.
			SheetExporter.importSetup(RuntimeEnvironment.getApplication(), new ByteArrayInputStream(new byte[600]), db, TASK);
			throw new AssertionError("not a workbook");
		} catch (a.c.a.cx expected) {
		}
		// Only the original and the one good import exist, so the refused file added no row.
		assertEquals("Track bike,Track bike", names(db, "1"));
		db.close();
	}
}
