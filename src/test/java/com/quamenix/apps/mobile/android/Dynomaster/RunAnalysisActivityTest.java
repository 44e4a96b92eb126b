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
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunAnalysisActivityTest {
	static final String PKG = "com.quamenix.apps.mobile.android.Dynomaster.";
	private long runId;

	/** A run of 30 samples 200 ms apart heading north-east, speeding up by 1 m/s a sample; two splits shown. */
	@Before
	public void storeRun() {
		RunAnalysisActivity.currentIndex = 0;
		SQLiteDatabase db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Run run = new Run("Test run");
		run.setTime(1000000L);
		run.insert(db);
		runId = run.getId();
		for (int i = 0; i < 30; i++) {
			new DataPoint(runId, 100 + i, 45f, 51.5 + i * 0.0001, -0.1 + i * 0.0001, i, 0f, 0f, 1000000L + i * 200).insert(db);
		}
		db.delete("et", null, null);
		new SpeedZone("0-10.5", 0, 0f, 10.5f, 0f, true).insert(db);
		new SpeedZone("0-20.5", 0, 0f, 20.5f, 0f, true).insert(db);
		new SpeedZone("hidden", 0, 0f, 5f, 0f, false).insert(db);
		db.close();
	}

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
		return map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
	}

	static void assertNear(GeoPoint expected, GeoPoint actual) {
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
		assertEquals(2, a.routeOverlay.size());
		assertEquals(21, RunAnalysisActivity.currentIndex);
		assertNear(a.run.get(21).getPoint(), center(a));
		assertEquals(elapsed(4200), text(a, R.id.run_elapsed_time_value));

		// The route is drawn in blue over the plain background, the start flag where the run begins
		MapView map = map(a);
		Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		Point mid = map.getProjection().toPixels(middle(a.run.get(18), a.run.get(19)), null);
		int pixel = bitmap.getPixel(mid.x, mid.y);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 100);

		// D-pad up steps to the next split marker (wrapping to the first), the map follows
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(text(a, R.id.split_data_toast).startsWith("0-10.5"));
		assertNear(a.routeOverlay.getCurrentItem().getPoint(), center(a));

		// A touch between samples 5 and 6 selects sample 6 and its readouts
		Point touch = map.getProjection().toPixels(middle(a.run.get(5), a.run.get(6)), null);
		long now = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, touch.x, touch.y, 0));
		assertEquals(6, RunAnalysisActivity.currentIndex);
		assertTrue(text(a, R.id.run_elapsed_time_value).startsWith("00:01."));
	}

	static GeoPoint middle(DataPoint p, DataPoint q) {
		return new GeoPoint((p.getPoint().getLatitudeE6() + q.getPoint().getLatitudeE6()) / 2,
				(p.getPoint().getLongitudeE6() + q.getPoint().getLongitudeE6()) / 2);
	}

	@Test
	public void playbackStepsTheVehicleAndTheMapFollows() {
		RunAnalysisActivity a = open(-1);
		assertEquals(0, RunAnalysisActivity.currentIndex);
		a.findViewById(R.id.playButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(3, RunAnalysisActivity.currentIndex);
		assertNear(a.run.get(3).getPoint(), center(a));
		assertEquals(elapsed(600), text(a, R.id.run_elapsed_time_value));

		// Pause stops it after the step already queued
		a.findViewById(R.id.pauseButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		int stopped = RunAnalysisActivity.currentIndex;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(stopped, RunAnalysisActivity.currentIndex);

		a.findViewById(R.id.backButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(stopped - 2, RunAnalysisActivity.currentIndex);

		// Played past the end, playback resets to the start
		a.findViewById(R.id.pauseButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		a.findViewById(R.id.playButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(0, RunAnalysisActivity.currentIndex);

		int zoom = map(a).getZoomLevel();
		a.findViewById(R.id.zoomIn).performClick();
		assertEquals(zoom + 1, map(a).getZoomLevel());
		a.findViewById(R.id.zoomOut).performClick();
		a.findViewById(R.id.zoomOut).performClick();
		assertEquals(zoom - 1, map(a).getZoomLevel());
	}

	@Test
	public void satelliteAndStreetViewModes() {
		RunAnalysisActivity a = open(-1);
		boolean satellite = map(a).isSatellite();
		a.findViewById(R.id.run_satellite_button).performClick();
		assertEquals(!satellite, map(a).isSatellite());
		assertFalse(map(a).isStreetView());
		a.findViewById(R.id.run_street_view_button).performClick();
		assertTrue(map(a).isStreetView());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.run_street_view_toast_message), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.run_street_view_button).performClick();
		a.findViewById(R.id.run_satellite_button).performClick();
	}

	@Test
	public void relatedScreensGetTheRunId() {
		RunAnalysisActivity a = open(-1);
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
