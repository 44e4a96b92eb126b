/*
 * Exercises RunAnalysisActivity under Robolectric with native graphics. storeRun writes a
 * 30-sample run and three speed zones straight into the database, and open launches the screen by
 * intent with the run id and an optional split index. The tests cover map centring, route drawing
 * checked by pixel colour, split stepping and touch selection. They also cover playback timed on
 * the paused main looper, Street View long presses against a local server, KMZ, Excel and image
 * export, import-button polling, and the intents sent to related screens.
 * RunAnalysisActivity.currentIndex is static and so outlives activity instances; storeRun resets
 * it before each test.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInWebServer;

/**
 * Native graphics make map.draw render real pixels, which the route test reads back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunAnalysisActivityTest {
	/**
	 * Prefix shared by the intent actions and extra keys the screens use.
	 */
	static final String PKG = "com.quamenix.apps.mobile.android.Dynomaster.";
	/**
	 * Set from the inserted run in storeRun; one test overwrites it with an id that was never
	 * stored.
	 */
	private long runId;

	/** A run of 30 samples 200 ms apart heading north-east from the stand-in's Street View place, speeding up by 1 m/s a sample; two splits shown. */
	@Before
	public void storeRun() {
		TestSupport.reset();
		// Static, so a previous test's playback position would otherwise carry into this one.
		RunAnalysisActivity.currentIndex = 0;
		SQLiteDatabase db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Run run = new Run("Test run");
		run.setTime(1000000L);
		run.insert(db);
		runId = run.getId();
		// Sample i lies i × 0.0001° north and east of the first, 200 ms later. For example, sample
		// 29 sits at 52.2360, −0.5946 with time 1005800.
		for (int i = 0; i < 30; i++) {
			new DataPoint(runId, 100 + i, 45f, 52.2331 + i * 0.0001, -0.5975 + i * 0.0001, i, 0f, 0f, 1000000L + i * 200).insert(db);
		}
		// Empties the et table before the three zones below are written.
		db.delete("et", null, null);
		// The zones end at 10.5 and 20.5 m/s. With speed rising 1 m/s per sample, they are crossed
		// between samples 10 and 11 and between samples 20 and 21.
		new SpeedZone("0-10.5", 0, 0f, 10.5f, 0f, true).insert(db);
		new SpeedZone("0-20.5", 0, 0f, 20.5f, 0f, true).insert(db);
		// The false flag marks this zone as not shown, which is why only two split markers are
		// expected.
		new SpeedZone("hidden", 0, 0f, 5f, 0f, false).insert(db);
		db.close();
	}

	/**
	 * A negative etIndex leaves the et_index extra out. setup() carries the activity through
	 * create, start and resume.
	 */
	RunAnalysisActivity open(int etIndex) {
		Intent intent = new Intent(PKG + "RUN_ANALYSIS");
		intent.putExtra(PKG + "run_id", runId);
		if (etIndex >= 0) {
			intent.putExtra(PKG + "et_index", etIndex);
		}
		return Robolectric.buildActivity(RunAnalysisActivity.class, intent).setup().get();
	}

	static String text(RunAnalysisActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String elapsed(long millis) {
		return DateFormats.elapsedTimeFormat().format(new Date(millis));
	}

	static MapView map(RunAnalysisActivity a) {
		return (MapView) a.findViewById(R.id.run_map);
	}

	/** The map's centre, as the projection sees it. */
	static GeoPoint center(RunAnalysisActivity a) {
		MapView map = map(a);
		// Converting the view's middle pixel back to a GeoPoint checks what is actually on screen,
		// not just what the controller was told.
		return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
	}

	static void assertNear(GeoPoint expected, GeoPoint actual) {
		// A tolerance of 10 microdegrees is a tenth of the 100-microdegree spacing between
		// samples, so a match can't be a neighbouring sample.
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6(), 10);
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6(), 10);
	}

	@Test
	public void analyseRunDrawsRouteSelectsSplitsAndNearestPoint() {
		RunAnalysisActivity a = open(1);
		assertTrue(a.getTitle().toString().endsWith("Test run"));
		// et_index 1 is the second shown split (0-20.5 m/s, between samples 20 and 21): its bubble
		// shows, the vehicle is at sample 21 and the map is centred there
		View bubble = a.findViewById(R.id.split_data_toast);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertTrue(text(a, R.id.split_data_toast).startsWith("0-20.5"));
		// Two markers, because the hidden zone is left out.
		assertEquals(2, a.routeOverlay.size());
		assertEquals(52.2331 + 29 * 0.0001, a.run.get(29).getLatitude(), 1e-9);
		// Sample 21 is the first at or above 20.5 m/s.
		assertEquals(21, RunAnalysisActivity.currentIndex);
		assertNear(a.run.get(21).getPoint(), center(a));
		// 21 samples × 200 ms gives 4200 ms elapsed.
		assertEquals(elapsed(4200), text(a, R.id.run_elapsed_time_value));

		// The route is drawn in blue over the plain background, the start flag where the run begins
		MapView map = map(a);
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		// The midpoint of the segment from sample 18 to 19 lies on the drawn line, so its pixel
		// must be strongly blue with little red.
		Point mid = map.getProjection().toPixels(middle(a.run.get(18), a.run.get(19)), null);
		int pixel = bitmap.getPixel(mid.x, mid.y);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 100);
		// ... up to the last sample
		GeoPoint lastSegment = middle(a.run.get(28), a.run.get(29));
		// The last segment may lie off screen, so the map is re-centred on it and redrawn before
		// sampling.
		map.getController().setCenter(lastSegment);
		map.draw(new Canvas(bitmap));
		Point last = map.getProjection().toPixels(lastSegment, null);
		pixel = bitmap.getPixel(last.x, last.y);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 100);

		// D-pad up steps to the next split marker (wrapping to the first), the map follows
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		// Stepping up from the second split wraps to the first, the 0-10.5 zone.
		assertTrue(text(a, R.id.split_data_toast).startsWith("0-10.5"));
		assertNear(a.routeOverlay.getCurrentItem().getPoint(), center(a));

		// A touch between samples 5 and 6 selects sample 6 and its readouts
		Point touch = map.getProjection().toPixels(middle(a.run.get(5), a.run.get(6)), null);
		int[] origin = new int[2];
		// The projection gives map-local pixels; adding the map's screen origin turns them into
		// the window coordinates dispatchTouchEvent expects.
		map.getLocationOnScreen(origin);
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touch.x + origin[0], touch.y + origin[1], 0));
		assertEquals(6, RunAnalysisActivity.currentIndex);
		// Sample 6 is 1200 ms into the run, so the readout shows one second and a fraction.
		assertTrue(text(a, R.id.run_elapsed_time_value).startsWith("00:01."));
	}

	static GeoPoint middle(DataPoint p, DataPoint q) {
		// Averages the E6 coordinates with integer division, truncating toward zero.
		return new GeoPoint((p.getPoint().getLatitudeE6() + q.getPoint().getLatitudeE6()) / 2,
				(p.getPoint().getLongitudeE6() + q.getPoint().getLongitudeE6()) / 2);
	}

	@Test
	public void playbackStepsTheVehicleAndTheMapFollows() {
		RunAnalysisActivity a = open(-1);
		assertEquals(0, RunAnalysisActivity.currentIndex);
		a.findViewById(R.id.playButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		// 700 ms of looper time fires steps at 200, 400 and 600 ms, giving index 3 and 600 ms
		// elapsed.
		assertEquals(3, RunAnalysisActivity.currentIndex);
		assertNear(a.run.get(3).getPoint(), center(a));
		assertEquals(elapsed(600), text(a, R.id.run_elapsed_time_value));

		// Pause stops it after the step already queued
		a.findViewById(R.id.pauseButton).performClick();
		// Waiting 300 ms first lets the already queued step run, so the index is read only after
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		int stopped = RunAnalysisActivity.currentIndex;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(stopped, RunAnalysisActivity.currentIndex);

		a.findViewById(R.id.backButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// 500 ms of stepping back fires two steps, at 200 and 400 ms.
		assertEquals(stopped - 2, RunAnalysisActivity.currentIndex);

		// Played past the end, playback resets to the start
		a.findViewById(R.id.pauseButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		a.findViewById(R.id.playButton).performClick();
		// From wherever playback stands, the end is at most 29 steps × 200 ms = 5.8 s away, so 10
		// s is enough to pass it and reset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, RunAnalysisActivity.currentIndex);

		int zoom = map(a).getZoomLevel();
		a.findViewById(R.id.zoomIn).performClick();
		assertEquals(zoom + 1, map(a).getZoomLevel());
		a.findViewById(R.id.zoomOut).performClick();
		a.findViewById(R.id.zoomOut).performClick();
		// One zoom in and two zoom outs leave the level one below where it started.
		assertEquals(zoom - 1, map(a).getZoomLevel());

		// A longer run played to sample 40 leaves its index behind: this run still opens at its start
		RunAnalysisActivity.currentIndex = 40;
		a = open(-1);
		assertEquals(0, RunAnalysisActivity.currentIndex);
		assertNear(a.run.get(0).getPoint(), center(a));
	}

	@Test
	public void satelliteAndStreetViewModes() throws Exception {
		RunAnalysisActivity a = open(-1);
		// The starting mode is recorded, so the check holds whichever mode the map opens in.
		boolean satellite = map(a).isSatellite();
		a.findViewById(R.id.run_satellite_button).performClick();
		assertEquals(!satellite, map(a).isSatellite());
		assertFalse(map(a).isStreetView());
		a.findViewById(R.id.run_street_view_button).performClick();
		assertTrue(map(a).isStreetView());
		// The toast is posted to the main looper and shows only after idling.
		idle();
		assertEquals(a.getString(R.string.run_street_view_toast_message), ShadowToast.getTextOfLatestToast());
		// The server is started just for the long presses, whose Street View check queries it.
		StandInWebServer server = StandInWebServer.start();
		try {
			// A long press on the route, where the stand-in host has Street View: dialog 15, whose OK opens it
			Point p = map(a).getProjection().toPixels(a.run.get(5).getPoint(), null);
			longPress(a, p.x, p.y);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.run_street_view_dialog_text), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
			dialog.findViewById(R.id.dialog_ok_button).performClick();
			Intent streetView = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, streetView.getAction());
			assertEquals(String.format("google.streetview:cbll=%s,%s&cbp=1,45,,45,1.0&mz=5.0", a.latitude, a.longitude), streetView.getDataString());
			// 52.2336 is sample 5's latitude, 52.2331 + 5 × 0.0001.
			assertEquals(52.2336, a.latitude, 0.0002);
			// Zoomed out, a long press at the map's corner lies far from any Street View: dialog 16
			map(a).getController().setZoom(10);
			longPress(a, 0, 0);
			dialog = ShadowDialog.getLatestDialog();
			assertEquals(a.getString(R.string.run_street_view_unavailable_dialog_text), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		} finally {
			server.stop();
			// Clicking each button again undoes the two mode changes made at the start of the
			// test.
			a.findViewById(R.id.run_street_view_button).performClick();
			a.findViewById(R.id.run_satellite_button).performClick();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds a finger on the map, then waits for the Street View check it starts. */
	static void longPress(RunAnalysisActivity a, int x, int y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		map(a).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof StreetViewCheckThread) thread.join(10000);
		}
		idle();
		map(a).dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void shareAndSaveTheRunAsKmzExcelAndImage() throws Exception {
		RunAnalysisActivity a = open(-1);
		// Share dialog 3, first button: the KMZ goes out in a send intent
		a.findViewById(R.id.run_share_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1_button).performClick();
		// The export runs on currentTask, so it is joined before idling lets its posted send
		// intent go out.
		a.currentTask.join(10000);
		idle();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/vnd.google-earth.kmz", send.getType());
		File kmz = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The KMZ name begins with the run name, its space removed, followed by _run.
		assertTrue(kmz.getName().startsWith("Testrun_run") && kmz.length() > 0);

		// Save dialog 6, second button: the Excel file, then the saved dialog
		a.findViewById(R.id.run_save_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2_button).performClick();
		a.currentTask.join(10000);
		idle();
		assertEquals(a.getString(R.string.save_success_dialog_text), dialogText());
		assertEquals(1, files(".xls").length);

		// Save dialog 6, third button: the map controls leave the picture, then come back
		a.findViewById(R.id.run_save_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button3_button).performClick();
		// Saving an image hides the map controls at once; after 2 s of looper time they are shown
		// again and the success dialog is up.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.run_satellite_button).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.run_satellite_button).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.run_zoom).getVisibility());
		assertEquals(a.getString(R.string.save_image_success_dialog_text), dialogText());
		assertEquals(1, files(".png").length);
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	static File[] files(final String ending) {
		// listFiles returns null when the storage directory doesn't exist, which is mapped to an
		// empty array.
		File[] found = new File(StorageConstants.appStorageDirectory).listFiles((dir, name) -> name.startsWith("Testrun_run") && name.endsWith(ending));
		return found == null ? new File[0] : found;
	}

	@Test
	public void importButtonWaitsForAFileThenOpensItInTheImportScreen() throws Exception {
		// Leftover KMZ files are removed so the import button starts disabled.
		for (File old : files(".kmz")) {
			old.delete();
		}
		RunAnalysisActivity a = open(-1);
		assertFalse(a.findViewById(R.id.run_import_button).isEnabled());
		File dir = new File(StorageConstants.appStorageDirectory);
		dir.mkdirs();
		File file = new File(dir, "Testrun_run1.kmz");
		file.createNewFile();
		// Three seconds of looper time give the screen its chance to notice the newly created file
		// and enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(a.findViewById(R.id.run_import_button).isEnabled());
		a.findViewById(R.id.run_import_button).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(PKG + "IMPORT", open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
		assertEquals("application/vnd.google-earth.kmz", open.getType());
		// The started import intent carries an import extra of 0.
		assertEquals(0, open.getIntExtra("import", -1));
	}

	@Test
	public void relatedScreensGetTheRunId() {
		RunAnalysisActivity a = open(-1);
		// Buttons and actions are parallel arrays: each button must start its matching action with
		// the run id.
		int[] buttons = {R.id.run_edit_button, R.id.run_time_slip_button, R.id.run_dyno_button, R.id.run_gmeter_button};
		String[] actions = {"EDIT_RUN", "TIME_SLIP", "DYNO", "GMETER"};
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			assertEquals(PKG + actions[i], started.getAction());
			assertEquals(runId, started.getLongExtra(PKG + "run_id", -1));
		}
	}

	@Test
	public void unknownRunShowsNoRunThenDataErrorDialogWhoseOkClosesTheScreen() {
		// No run has id 9999. Opening it shows the no-run dialog first, then the data-error
		// dialog, whose OK finishes the screen.
		runId = 9999;
		RunAnalysisActivity a = open(-1);
		assertEquals(a.getString(R.string.run_no_run_dialog_text),
				((TextView) ShadowDialog.getShownDialogs().get(0).findViewById(R.id.dialog_text)).getText().toString());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.run_data_error_dialog_text), ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		assertTrue(a.isFinishing());
	}
}
