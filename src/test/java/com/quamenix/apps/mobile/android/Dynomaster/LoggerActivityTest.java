/*
 * Robolectric tests of LoggerActivity, the screen that waits for an accurate GPS fix and starts a
 * run by speed, movement, countdown or drag tree. It stores runs in the run and data tables, and
 * speaks or beeps their splits. setUp pins the shared AppSettings to metric units, speech, a 5 m/s
 * start and a 20 m/s stop. Helpers then feed simulated fixes and accelerometer readings, with
 * looper time between them. The tests check views, spoken text, dialogs by id and row counts.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListResultsDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ReleaseNotesDialog;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.tts.TtsManager;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class LoggerActivityTest {

	private Context app;
	private LocationManager locationManager;
	private AppSettings settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS enabled is the state every test starts from;
		// gpsDisabledAsksForLocationSettingsOrCloses turns it off before starting.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// AppSettings is one instance per process: every test sets what it relies on.
		settings = AppSettings.getInstance(app);
		settings.setGpsMode(SettingOption.GPSMode_Internal);
		settings.setAudioMode(SettingOption.AudioMode_Speech);
		settings.setPocketMode(SettingOption.PocketMode_Off);
		settings.setUnitsMode(SettingOption.UnitsMode_Metric);
		settings.setStartMode(SettingOption.StartMode_Speed);
		settings.setStopMode(SettingOption.StopMode_Speed);
		settings.setStartSpeed(5f);
		settings.setStopSpeed(20f);
		settings.setLoggerLayoutPackageName("com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default");
		// Shut down before each test alongside the settings, so speech checks do not depend on an
		// earlier test.
		TtsManager.shutdown();
	}

	/** How far the fixes' GPS time runs ahead of the device clock. */
	private long gpsClockAhead = 0;

	private LoggerActivity startLogger() {
		return Robolectric.buildActivity(LoggerActivity.class,
				new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER")).setup().get();
	}

	private LoggerActivity readyLogger() {
		// One 5 m accuracy fix plus 1.1 s of looper time is what acquiresGpsThenReadyOnAccurateFix
		// shows enabling the start button.
		LoggerActivity logger = startLogger();
		fix(5, 0, 0);
		idle(1100);
		return logger;
	}

	/** A fix one second after the last event, the given metres north of the start point. */
	private void fix(float accuracy, double metresNorth, float speed) {
		// One second of looper time passes before each fix, so the fixes are spaced to match
		// speeds given in m/s.
		idle(1000);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// 111195 m per degree of latitude turns metres into degrees: 56 m north adds about
		// 0.000504 to 45.0.
		location.setLatitude(45.0 + metresNorth / 111195.0);
		location.setLongitude(7.0);
		location.setAltitude(250);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		// The GPS time is the device clock plus gpsClockAhead, which stays 0 unless a test sets
		// it.
		location.setTime(System.currentTimeMillis() + gpsClockAhead);
		shadowOf(locationManager).simulateLocation(location);
		// One more millisecond lets the main looper run what the fix posted before the test
		// checks.
		idle(1);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void accelerate(LoggerActivity logger, float x, int count) {
		SensorManager sensors = (SensorManager) logger.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < count; i++) {
			// Each reading is x along the first axis with 9.81 on z. The tests send x 0 for rest
			// and x 3 for the movement that starts a run or a red light.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 0f, 9.81f}).build());
		}
	}

	private void addAccelerometer(LoggerActivity logger) {
		SensorManager sensors = (SensorManager) logger.getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager reports no accelerometer until one is added, so movement and
		// tree tests call this once the logger is up.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private SQLiteDatabase db() {
		// Writable so a test can insert rows, as
		// timeSlipResultsOpenRunAnalysisAndWarnOfInterference does; each caller closes it.
		return new DynomasterOpenHelper(app).getWritableDatabase();
	}

	private long count(String sql) {
		SQLiteDatabase db = db();
		Cursor cursor = db.rawQuery(sql, null);
		// Expects a one-value query and reads column 0 of its first row as a long.
		cursor.moveToFirst();
		long n = cursor.getLong(0);
		cursor.close();
		db.close();
		return n;
	}

	/** After a stop the logger shows a dialog, unless DynoUtils.finishIfRandomlyStarted closed it. */
	private Dialog dialogAfterStop(LoggerActivity logger, int id) {
		Dialog dialog = shadowOf(logger).getDialogById(id);
		// Either outcome passes, so callers must allow a null dialog when the logger has finished.
		assertTrue(logger.isFinishing() || (dialog != null && dialog.isShowing()));
		return dialog;
	}

	private boolean lit(LoggerActivity logger, String lamp) throws Exception {
		java.lang.reflect.Field field = logger.dragTree.getClass().getDeclaredField(lamp);
		field.setAccessible(true);
		// A lamp counts as lit when its drawable has no colour filter. Lamps are read by field
		// name from dragTree's class through reflection, so renaming a lamp field breaks these
		// tests.
		return ((android.graphics.drawable.Drawable) field.get(logger.dragTree)).getColorFilter() == null;
	}

	@Test
	public void releaseNotesShownOncePerVersion() {
		LoggerActivity first = startLogger();
		Dialog notes = shadowOf(first).getDialogById(12);
		// Dialog 12 is the release notes on the first start; the second start shows none.
		assertTrue(notes instanceof ReleaseNotesDialog && notes.isShowing());
		String text = ((TextView) notes.findViewById(R.id.dialog_text)).getText().toString();
		assertFalse(text.trim().isEmpty());
		assertNull(shadowOf(startLogger()).getDialogById(12));
	}

	@Test
	public void acquiresGpsThenReadyOnAccurateFix() {
		LoggerActivity logger = startLogger();
		assertEquals(View.VISIBLE, logger.gpsAcquiringGroup.getVisibility());
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_message), logger.gpsAcquiringMessage.getText().toString());
		assertFalse(logger.startButton.isEnabled());

		// A fix with 50 m accuracy keeps the acquiring group up and start disabled; the 8 m fix
		// below is accepted.
		fix(50, 0, 0);
		idle(1100);
		assertEquals(View.VISIBLE, logger.gpsAcquiringGroup.getVisibility());
		assertFalse(logger.startButton.isEnabled());

		fix(8, 0, 0);
		idle(1100);
		assertEquals(View.GONE, logger.gpsAcquiringGroup.getVisibility());
		assertTrue(logger.getTitle().toString().startsWith(app.getString(R.string.tap_screen_to_start_pocket_off)));
		assertTrue(logger.startButton.isEnabled());
	}

	@Test
	public void gpsDisabledAsksForLocationSettingsOrCloses() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LoggerActivity logger = startLogger();
		Dialog dialog = shadowOf(logger).getDialogById(0);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(logger).getNextStartedActivity().getAction());
		dialog.findViewById(R.id.dialog_cancel_button).performClick();
		assertTrue(logger.isFinishing());
	}

	@Test
	public void lostGpsOffersTapToRetry() {
		LoggerActivity logger = readyLogger();
		// Status 0 opens dialog 5 and switches the acquiring message to tap-to-retry.
		logger.onStatusChanged(0);
		idle(10);
		assertTrue(shadowOf(logger).getDialogById(5).isShowing());
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_tap_to_retry), logger.gpsAcquiringMessage.getText().toString());
		// A touch on the acquiring group retries: the message reverts and location updates are
		// requested again.
		logger.gpsAcquiringGroup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_message), logger.gpsAcquiringMessage.getText().toString());
		assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void speedStartToSpeedStopLogsRunAndSpeaksSplits() {
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		// 3 then 7 m/s crosses the 5 m/s start speed, so one run row exists after the second fix.
		fix(5, 2, 3);
		fix(5, 8, 7);
		assertEquals(1, count("select count(*) from run"));
		// the dial's face, which shows the speed as a number, is redrawn as the speed is shown
		View face = logger.speedo.getChildAt(0);
		// Cleared first, so the check after 750 ms only counts redraws made in that span.
		shadowOf(face).clearWasInvalidated();
		idle(750);
		assertTrue(shadowOf(face).wasInvalidated());
		fix(5, 20, 13);
		fix(5, 36, 17);
		// 21 m/s passes the 20 m/s stop speed, so the run has ended after the 100 ms idle.
		fix(5, 56, 21);
		idle(100);
		assertFalse(logger.running);
		assertEquals(5, count("select count(*) from data where run_id = (select max(_id) from run)"));
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		String unit = " " + UnitConversions.speechSpeedUnitLabel(app);
		assertTrue(spoken.contains(app.getString(R.string.logger_speech_accelerate_fast)));
		// 45 and 58.5 fit the points half and three quarters of the way from 5 to 20 m/s, shown as
		// 18 to 72 km/h: 18 + 0.5 × 54 and 18 + 0.75 × 54.
		assertTrue(spoken.contains("45" + unit));
		assertTrue(spoken.contains("58.5" + unit));
		assertTrue(spoken.contains(app.getString(R.string.logger_speech_logging_stopped)));
		assertTrue(spoken.get(spoken.size() - 1).endsWith(app.getString(R.string.speech_units_time_seconds)));
		dialogAfterStop(logger, 3);
	}

	@Test
	public void oneFixPastTheHalfAndThreeQuarterSpeedsSpeaksBothSplits() {
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		fix(5, 2, 3);
		fix(5, 8, 7);
		// One jump from 7 to 17 m/s passes both split speeds (45 and 58.5 km/h are 12.5 and 16.25
		// m/s), and both are still spoken.
		fix(5, 30, 17);
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		String unit = " " + UnitConversions.speechSpeedUnitLabel(app);
		assertTrue(spoken.contains("45" + unit));
		assertTrue(spoken.contains("58.5" + unit));
		assertTrue(logger.secondSplitReached);
	}

	@Test
	public void movementStartToQuarterMileStop() {
		settings.setStartMode(SettingOption.StartMode_Movement);
		settings.setStopMode(SettingOption.StopMode_QuarterMile);
		LoggerActivity logger = readyLogger();
		addAccelerometer(logger);
		logger.startButton.performClick();
		// Fifty readings at rest start nothing. A single reading at 3 starts the run and stores
		// its first data row.
		accelerate(logger, 0f, 50);
		assertEquals(0, count("select count(*) from run"));
		accelerate(logger, 3f, 1);
		assertEquals(1, count("select count(*) from data"));
		// 25 m is past 60 ft (18.288 m), 210 m past 1/8 mile (201.168 m) and 410 m past 1/4 mile
		// (402.336 m), the quarter-mile stop.
		fix(5, 25, 10);
		assertTrue(logger.firstSplitReached);
		fix(5, 210, 25);
		assertTrue(logger.secondSplitReached && logger.running);
		fix(5, 410, 35);
		assertFalse(logger.running);
		// Four rows: the one stored at the movement start plus one for each of the three fixes.
		assertEquals(4, count("select count(*) from data"));
		idle(100);
		dialogAfterStop(logger, 3);
	}

	@Test
	public void countdownStartToManualStop() {
		settings.setStartMode(SettingOption.StartMode_Countdown);
		settings.setStopMode(SettingOption.StopMode_Manual);
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		String go = app.getString(R.string.logger_delayed_start_go);
		// At most 20 one-second steps until the countdown reads the go text; no run row may exist
		// before that.
		for (int i = 0; i < 20 && !go.equals(logger.countdownView.getText().toString()); i++) {
			assertEquals(0, count("select count(*) from run"));
			idle(1000);
		}
		assertEquals(1, count("select count(*) from run"));
		fix(5, 5, 5);
		fix(5, 15, 10);
		// 40 m/s is past the stop speed, but with the manual stop mode the run goes on.
		fix(5, 500, 40);
		// The manual stop is a click on the first child of logger_container.
		assertTrue(logger.running);
		((android.view.ViewGroup) logger.findViewById(R.id.logger_container)).getChildAt(0).performClick();
		assertFalse(logger.running);
		assertEquals(4, count("select count(*) from data where run_id = (select max(_id) from run)"));
		// 2.1 s after the stop, the countdown view is hidden.
		idle(2100);
		assertEquals(View.GONE, logger.countdownView.getVisibility());
	}

	@Test
	public void sportsmanTreeLightsThenGreenStartsRunAndStoresReactionTime() throws Exception {
		settings.setStartMode(SettingOption.StartMode_SportsmanTree);
		// Fix times run a minute ahead of the device clock, yet the stored reaction time must
		// still fall within 250 to 5000 ms.
		gpsClockAhead = 60000;
		LoggerActivity logger = readyLogger();
		addAccelerometer(logger);
		logger.startButton.performClick();
		assertEquals(View.VISIBLE, logger.dragTree.getVisibility());
		accelerate(logger, 0f, 50);
		// From the click: at 5 s pre-stage and stage are lit, at 8.5 s all three ambers, and at 9
		// s green lights and the run row appears.
		idle(5000);
		assertTrue(lit(logger, "preStageAmberA") && lit(logger, "stageAmberA") && !lit(logger, "amber1A"));
		idle(3500);
		assertTrue(lit(logger, "amber1A") && lit(logger, "amber2A") && lit(logger, "amber3A") && !lit(logger, "greenA"));
		assertEquals(0, count("select count(*) from run"));
		idle(500);
		assertTrue(lit(logger, "greenA"));
		assertEquals(1, count("select count(*) from run"));
		// The reaction time is counted on the wall clock, which Robolectric's looper does not move.
		Thread.sleep(300);
		accelerate(logger, 3f, 1);
		long reaction = count("select reaction_time from run");
		assertTrue("reaction " + reaction, reaction >= 250 && reaction < 5000);
		// One fix after green gives exactly one data row.
		fix(5, 5, 3);
		assertEquals(1, count("select count(*) from data"));
	}

	@Test
	public void proTreeMovementBeforeGreenIsRedLight() throws Exception {
		settings.setStartMode(SettingOption.StartMode_ProTree);
		LoggerActivity logger = readyLogger();
		addAccelerometer(logger);
		logger.startButton.performClick();
		accelerate(logger, 0f, 50);
		// Movement 6 s after the click comes before green. It lights red, stops the logger and
		// opens dialog 11. Green stays off 5 s later, and no run is kept.
		idle(6000);
		accelerate(logger, 3f, 1);
		idle(10);
		assertFalse(logger.running);
		assertTrue(lit(logger, "redA") && !lit(logger, "greenA"));
		Dialog dialog = shadowOf(logger).getDialogById(11);
		assertTrue(dialog.isShowing());
		idle(5000);
		assertFalse(lit(logger, "greenA"));
		assertEquals(0, count("select count(*) from run"));
	}

	@Test
	public void runWithoutPointsIsDeleted() {
		settings.setStartMode(SettingOption.StartMode_ProTree);
		LoggerActivity logger = readyLogger();
		addAccelerometer(logger);
		logger.startButton.performClick();
		accelerate(logger, 0f, 50);
		// At 9 s the tree has created the run row, but no fix has arrived. A manual stop then
		// deletes the run and dialog 4 follows.
		idle(9000);
		assertEquals(1, count("select count(*) from run"));
		((android.view.ViewGroup) logger.findViewById(R.id.logger_container)).getChildAt(0).performClick();
		assertEquals(0, count("select count(*) from run"));
		dialogAfterStop(logger, 4);
	}

	@Test
	public void timeSlipResultsOpenRunAnalysisAndWarnOfInterference() {
		SQLiteDatabase db = db();
		// One time-slip zone at 18.288 m (60 ft), so the results list below holds a single entry.
		new SpeedZone("60 ft", 1, 0f, 0f, 18.288f, true).insert(db);
		db.close();
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		fix(5, 2, 3);
		fix(5, 8, 7);
		// A 40 m accuracy fix mid-run is the case where dialog 1 shows alongside results dialog 2.
		fix(40, 20, 14);
		fix(5, 56, 21);
		long runId = count("select max(_id) from run");
		assertTrue(dialogAfterStop(logger, 1).isShowing());
		ListResultsDialog results = (ListResultsDialog) dialogAfterStop(logger, 2);
		ListView list = (ListView) results.findViewById(R.id.dialog_list);
		assertEquals(1, list.getAdapter().getCount());
		results.findViewById(R.id.dialog_ok_button).performClick();
		Intent intent = shadowOf(logger).getNextStartedActivity();
		assertEquals("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS", intent.getAction());
		assertEquals(runId, intent.getLongExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", -1));
		// Tapping the list item opens the analysis for the same run as OK does.
		list.performItemClick(null, 0, 0);
		assertEquals(runId, shadowOf(logger).getNextStartedActivity().getLongExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", -1));
	}

	@Test
	public void beepModeDingsInsteadOfSpeaking() throws Exception {
		settings.setAudioMode(SettingOption.AudioMode_Beep);
		java.util.concurrent.atomic.AtomicReference<MediaPlayer> ding = new java.util.concurrent.atomic.AtomicReference<MediaPlayer>();
		// Every media source reports a 300 ms length, and the create listener keeps the last
		// player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ding.set(player));
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		// Polls up to 100 × 20 ms of real time for that player to reach STARTED.
		for (int i = 0; i < 100 && (ding.get() == null || shadowOf(ding.get()).getState() != ShadowMediaPlayer.State.STARTED); i++) {
			Thread.sleep(20);
		}
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ding.get()).getState());
		// Passes with no speech engine at all or with one that said nothing.
		assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance() == null
				|| shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().isEmpty());
	}

	@Test
	public void readoutsShowFixAndWeatherAndRunKeepsWeather() throws Exception {
		Location lastKnown = new Location(LocationManager.GPS_PROVIDER);
		lastKnown.setLatitude(34.0583);
		lastKnown.setLongitude(-117.757);
		// Last known location is set before the logger starts.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lastKnown);
		StandInWebServer server = StandInWebServer.start();
		try {
			LoggerActivity logger = readyLogger();
			assertEquals("250", logger.altitudeValue.getText().toString());
			// Waits up to 250 × 20 ms of real time for gpsStatus, then gives the looper 800 ms to
			// fill the readouts.
			for (int i = 0; i < 250 && logger.gpsStatus == null; i++) {
				Thread.sleep(20);
			}
			idle(800);
			assertEquals(UnitConversions.celsiusToDisplayTemperature(27) + "", logger.temperatureValue.getText().toString());
			assertEquals("30%", logger.humidityValue.getText().toString());
			// The pressure shown is pressureFromAltitude for 27 degrees at the fixes' 250 m
			// altitude, formatted by pressureFormat.
			assertEquals(DateFormats.pressureFormat().format(UnitConversions.pressureFromAltitude(app, 27, 250f)), logger.pressureValue.getText().toString());
			logger.startButton.performClick();
			fix(5, 2, 3);
			fix(5, 8, 7);
			// 21 m/s ends the run, so its row exists when the server is stopped.
			fix(5, 56, 21);
		} finally {
			server.stop();
		}
		// The finished run keeps the weather read before it: conditions, temperature, humidity and
		// wind as text.
		SQLiteDatabase db = db();
		Cursor run = db.rawQuery("select weather, temp, humidity, wind from run", null);
		assertTrue(run.moveToFirst());
		assertEquals("Sunny", run.getString(0));
		assertEquals(27, run.getInt(1));
		assertEquals("30%", run.getString(2));
		assertEquals("W at 6 mph", run.getString(3));
		run.close();
		db.close();
	}

	@Test
	public void missingLayoutPackageFallsBackToDefaultLayout() {
		// A layout package that cannot be loaded gives the default speedo and readouts, and the
		// default name is written back to the settings.
		settings.setLoggerLayoutPackageName("com.example.Dynomaster.layouts.logger.Gone");
		LoggerActivity logger = startLogger();
		assertTrue(logger.speedo instanceof com.quamenix.apps.mobile.android.Dynomaster.views.DefaultSpeedoView);
		assertNotNull(logger.altitudeValue);
		assertEquals("com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default", settings.getLoggerLayoutPackageName());
	}

	@Test
	public void optionsMenuOpensOtherScreensAndOrientationApplies() {
		settings.setOrientationMode(SettingOption.OrientationMode_Vertical);
		LoggerActivity logger = startLogger();
		// Vertical orientation mode requests portrait.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logger.getRequestedOrientation());
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(logger);
		logger.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(100));
		// Nine items, none with id 100; item 105 opens settings and item 101 run management.
		assertEquals(9, menu.size());
		assertTrue(logger.onOptionsItemSelected(menu.findItem(105)));
		assertEquals("com.quamenix.apps.mobile.android.Dynomaster.SETTINGS", shadowOf(logger).getNextStartedActivity().getAction());
		assertTrue(logger.onOptionsItemSelected(menu.findItem(101)));
		assertEquals("com.quamenix.apps.mobile.android.Dynomaster.RUN_MANAGEMENT", shadowOf(logger).getNextStartedActivity().getAction());
	}
}
