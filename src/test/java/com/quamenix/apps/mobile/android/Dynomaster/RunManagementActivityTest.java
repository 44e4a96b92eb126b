/*
 * Tests RunManagementActivity. setUp deletes every file in the sample storage folder, inserts one
 * sample run through SampleRuns, opens a writable database for direct row counts, and starts the
 * screen. contextItem simulates a row's context menu with an AdapterContextMenuInfo. As these
 * tests use them, the item ids are 0 open, 1 rename, 2 share, 3 save and 4 delete. Dialogs are
 * driven by clicking their buttons and idling the main looper, and background exports are awaited
 * through SampleRuns.finish on the activity's exportTask.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.widget.Button;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.Workbook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunManagementActivityTest {
	private static final String PKG = "com.quamenix.apps.mobile.android.Dynomaster.";

	/**
	 * The test's own connection, used for counts and updates, and closed in tearDown.
	 */
	private SQLiteDatabase db;
	private Run run;
	private RunManagementActivity activity;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Empties storage so each test's count of exported files starts at zero.
		for (File f : SampleRuns.storage().listFiles()) {
			f.delete();
		}
		run = SampleRuns.insert(RuntimeEnvironment.getApplication(), null);
		db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		activity = SampleRuns.start(RunManagementActivity.class, new Intent(PKG + "RUN_MANAGEMENT")).get();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/** Long-presses the list row at position and picks the context menu item. */
	private void contextItem(int item, int position) {
		// The row id comes from the adapter, so it matches the stored run at that position.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position,
				activity.runAdapter.getItemId(position));
		// getMenuInfo is overridden to return the info built for the row, since the handler reads
		// the position and id from it.
		MenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		activity.onContextItemSelected(menuItem);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	private long count(String table, String where) {
		return DatabaseUtils.queryNumEntries(db, table, where);
	}

	/** Runs the main looper until the screen sends an intent, the way a running app would. */
	private static Intent awaitStarted(Activity screen) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no activity started");
	}

	@Test
	public void tapOrViewOpensTheRun() {
		ListView list = activity.getListView();
		// Laying out the list creates its row views, so getChildAt(0) has a view to pass in.
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getChildAt(0), 0, run.getId());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PKG + "RUN_ANALYSIS", intent.getAction());
		assertEquals(run.getId(), intent.getLongExtra(PKG + "run_id", -1));

		contextItem(0, 0);
		assertEquals(run.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra(PKG + "run_id", -1));
	}

	@Test
	public void renameRun() {
		contextItem(1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.dialog_textfield_edit);
		assertEquals("Run #1", field.getText().toString());
		// A name of only spaces must leave the stored name unchanged.
		field.setText("   ");
		click(dialog, R.id.dialog_ok_button);
		assertEquals(1, count("run", "name='Run #1'"));

		contextItem(1, 0);
		// The field from the first dialog is reused; this only works because the second rename
		// shows the same dialog instance.
		field.setText("Sunday sprint");
		click(dialog, R.id.dialog_ok_button);
		assertEquals(1, count("run", "name='Sunday sprint'"));
		assertEquals("Sunday sprint", ((Run) activity.runAdapter.getItem(0)).getName());
	}

	@Test
	public void deleteOneRunThenAll() throws InterruptedException {
		Run other = SampleRuns.insert(RuntimeEnvironment.getApplication(), null);
		activity.runAdapter.refresh(db);
		// Row 0 is the run from setUp; deleting it must also remove its data rows and leave one
		// run in the list.
		contextItem(4, 0);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_button);
		assertEquals(0, count("run", "_id=" + run.getId()));
		assertEquals(0, count("data", "run_id=" + run.getId()));
		assertEquals(1, activity.runAdapter.getCount());

		activity.deleteAllButton.performClick();
		idle();
		click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_button);
		// Delete-all runs in the background, so the test polls up to 500 × 10 ms until the button
		// turns disabled.
		for (int i = 0; i < 500 && activity.deleteAllButton.isEnabled(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(activity.deleteAllButton.isEnabled());
		assertEquals(0, count("run", null));
		assertEquals(0, count("data", "run_id=" + other.getId()));
		assertEquals(0, activity.runAdapter.getCount());
	}

	@Test
	public void savedKmzImportsBackToTheSamePoints() throws Exception {
		// Weather, wind, humidity and temperature are set so the KMZ round trip can be checked for
		// them too.
		run.setWeather("Light rain");
		run.setWind("5 km/h N");
		run.setHumidity("80 %");
		run.setTemp(15);
		run.update(db);
		Button importButton = (Button) activity.findViewById(R.id.run_mgt_import_button);
		// With storage empty, there is nothing to import yet.
		assertFalse(importButton.isEnabled());

		contextItem(3, 0);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_button1_button);
		SampleRuns.finish(activity.exportTask);
		File[] saved = new File(StorageConstants.appStorageDirectory).listFiles();
		assertEquals(1, saved.length);
		// The file name is the run name without spaces or #, then _run, eight digits, an
		// underscore and six digits.
		assertTrue(saved[0].getName(), saved[0].getName().matches("Run1_run\\d{8}_\\d{6}\\.kmz"));
		assertTrue(importButton.isEnabled());

		// import it back: the import button's file list, then the import screen
		importButton.performClick();
		idle();
		ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		files.performItemClick(null, 0, 0);
		Intent importIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PKG + "IMPORT", importIntent.getAction());
		assertEquals("application/vnd.google-earth.kmz", importIntent.getType());
		assertEquals(Uri.fromFile(saved[0]), importIntent.getData());
		// a file added since is offered the next time
		Files.copy(saved[0].toPath(), new File(saved[0].getParent(), "Copy.kmz").toPath());
		importButton.performClick();
		idle();
		assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).getCount());

		ImportActivity importer = SampleRuns.start(ImportActivity.class, importIntent).get();
		// The import screen asks for confirmation first; OK starts the import, and the test waits
		// for the screen it opens.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_button);
		Intent opened = awaitStarted(importer);
		assertEquals(PKG + "RUN_ANALYSIS", opened.getAction());
		assertEquals(activity.getString(R.string.import_toast_message_to_run), ShadowToast.getTextOfLatestToast());
		long importedId = opened.getLongExtra(PKG + "run_id", -1);
		assertTrue(importedId != run.getId());

		Run stored = Run.loadWithSamples(run.getId(), db);
		Run imported = Run.loadWithSamples(importedId, db);
		assertEquals("Run #1", imported.getName());
		assertEquals("Light rain", imported.getWeather());
		assertEquals("5 km/h N", imported.getWind());
		assertEquals("80 %", imported.getHumidity());
		assertEquals(15, imported.getTemp());
		assertEquals(stored.size(), imported.size());
		for (int i = 0; i < stored.size(); i++) {
			DataPoint a = stored.get(i);
			DataPoint b = imported.get(i);
			assertEquals(a.getLatitude(), b.getLatitude(), 1e-6);
			assertEquals(a.getLongitude(), b.getLongitude(), 1e-6);
			// Altitude, bearing, speed and both accelerations must survive to within 0.051,
			// latitude and longitude to within 1e-6 degrees.
			assertEquals(a.getAltitude(), b.getAltitude(), 0.051);
			assertEquals(a.getBearing(), b.getBearing(), 0.051);
			assertEquals(a.getSpeed(), b.getSpeed(), 0.051);
			assertEquals(a.getAccel(), b.getAccel(), 0.051);
			assertEquals(a.getLateralAccel(), b.getLateralAccel(), 0.051);
			// the point times carry the time of day
			assertEquals(a.getTime() % 86400000L, b.getTime() % 86400000L);
		}
	}

	@Test
	public void saveRunAsExcel() throws Exception {
		contextItem(3, 0);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_button2_button);
		SampleRuns.finish(activity.exportTask);
		File[] saved = SampleRuns.storage().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("Run1_run\\d{8}_\\d{6}\\.xls"));
		Workbook book = Workbook.getWorkbook(saved[0]);
		// Cell (1, 0) of the description sheet holds the run name, and the run-data sheet has one
		// header row plus one row per sample.
		assertEquals("Run #1", book.getSheet(activity.getString(R.string.xls_sheet_description)).getCell(1, 0).getContents());
		assertNotNull(book.getSheet(activity.getString(R.string.xls_sheet_time_slip)));
		assertEquals(run.size(), book.getSheet(activity.getString(R.string.xls_sheet_run_data)).getRows() - 1);
	}

	/** Without a storage folder to write in, saving and sharing end in their error dialogs. */
	@Test
	public void saveOrShareFailureShowsItsErrorDialog() throws Exception {
		File dir = SampleRuns.storage();
		File parked = new File(dir.getParentFile(), "parked");
		// The storage folder is moved aside and a plain file is put at its path, so nothing can be
		// written into it. The finally block undoes both steps.
		assertTrue(dir.renameTo(parked) && dir.createNewFile());
		try {
			contextItem(3, 0);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_button1_button);
			SampleRuns.finish(activity.exportTask);
			assertEquals(activity.getString(R.string.save_error_dialog_text), latestDialogText());
			contextItem(2, 0);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_button1_button);
			SampleRuns.finish(activity.exportTask);
			assertEquals(activity.getString(R.string.share_error_dialog_text), latestDialogText());
			// A failed share must not send any intent.
			assertEquals(null, shadowOf(activity).getNextStartedActivity());
		} finally {
			dir.delete();
			parked.renameTo(dir);
		}
	}

	private static String latestDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	/** A KMZ of another kind of data, or an empty one, ends in the import error and adds no run. */
	@Test
	public void foreignOrEmptyKmzIsRefused() throws Exception {
		File setupKmz = new File(SampleRuns.storage(), "setup.kmz");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(setupKmz));
		zip.putNextEntry(new ZipEntry("doc.kml"));
		// This KMZ declares a setup data type rather than run data; the one below contains no
		// entries at all.
		zip.write("<kml><Document><DataType>KML_DATA_TYPE_SETUP</DataType><Folder><name>x</name><RunType>DM</RunType></Folder></Document></kml>".getBytes("UTF-8"));
		zip.close();
		File emptyKmz = new File(SampleRuns.storage(), "empty.kmz");
		new ZipOutputStream(new FileOutputStream(emptyKmz)).close();

		for (File file : new File[] {setupKmz, emptyKmz}) {
			Intent intent = new Intent(PKG + "IMPORT").setDataAndType(Uri.fromFile(file), "application/vnd.google-earth.kmz");
			SampleRuns.start(ImportActivity.class, intent);
			click(ShadowDialog.getLatestDialog(), R.id.dialog_ok_button);
			Dialog shown = ShadowDialog.getLatestDialog();
			// Polls until the latest dialog has an OK button, up to 500 × 10 ms, since the import
			// outcome is shown only after background work.
			for (int i = 0; i < 500 && shown.findViewById(R.id.dialog_ok_button) == null; i++) {
				Thread.sleep(10);
				idle();
				shown = ShadowDialog.getLatestDialog();
			}
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.import_convert_error_dialog_text), latestDialogText());
		}
		// Only the run from setUp remains; neither refused import added a row.
		assertEquals(1, count("run", null));
	}

	@Test
	public void shareRunAsKmzOrExcel() throws InterruptedException {
		contextItem(2, 0);
		// Button 1 shares a KMZ; button 2 below shares an Excel file, each sent as an EXTRA_STREAM
		// that must be non-empty.
		click(ShadowDialog.getLatestDialog(), R.id.dialog_button1_button);
		SampleRuns.finish(activity.exportTask);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.google-earth.kmz", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Run #1"));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).length() > 0);

		contextItem(2, 0);
		click(ShadowDialog.getLatestDialog(), R.id.dialog_button2_button);
		SampleRuns.finish(activity.exportTask);
		send = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.ms-excel", send.getType());
		stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith(".xls") && new File(stream.getPath()).length() > 0);
	}
}
