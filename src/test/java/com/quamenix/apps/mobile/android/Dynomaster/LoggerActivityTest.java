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

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class LoggerActivityTest {

	private Context app;
	private LocationManager locationManager;
	private AppSettings settings;
	private long time = 1000000L;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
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
		TtsManager.shutdown();
	}

	private LoggerActivity startLogger() {
		return Robolectric.buildActivity(LoggerActivity.class,
				new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER")).setup().get();
	}

	private LoggerActivity readyLogger() {
		LoggerActivity logger = startLogger();
		fix(5, 0, 0);
		idle(1100);
		return logger;
	}

	/** A fix one second after the last one, the given metres north of the start point. */
	private void fix(float accuracy, double metresNorth, float speed) {
		time += 1000;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.0 + metresNorth / 111195.0);
		location.setLongitude(7.0);
		location.setAltitude(250);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		location.setTime(time);
		shadowOf(locationManager).simulateLocation(location);
		idle(1);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void accelerate(LoggerActivity logger, float x, int count) {
		SensorManager sensors = (SensorManager) logger.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < count; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {x, 0f, 9.81f}).build());
		}
	}

	private void addAccelerometer(LoggerActivity logger) {
		SensorManager sensors = (SensorManager) logger.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	private SQLiteDatabase db() {
		return new DynomasterOpenHelper(app).getWritableDatabase();
	}

	private long count(String sql) {
		Cursor cursor = db().rawQuery(sql, null);
		cursor.moveToFirst();
		long n = cursor.getLong(0);
		cursor.close();
		return n;
	}

	/** After a stop the logger shows a dialog, unless DynoUtils.finishIfRandomlyStarted closed it. */
	private Dialog dialogAfterStop(LoggerActivity logger, int id) {
		Dialog dialog = shadowOf(logger).getDialogById(id);
		assertTrue(logger.isFinishing() || (dialog != null && dialog.isShowing()));
		return dialog;
	}

	private boolean lit(LoggerActivity logger, String lamp) throws Exception {
		java.lang.reflect.Field field = logger.dragTree.getClass().getDeclaredField(lamp);
		field.setAccessible(true);
		return ((android.graphics.drawable.Drawable) field.get(logger.dragTree)).getColorFilter() == null;
	}

	@Test
	public void releaseNotesShownOncePerVersion() {
		LoggerActivity first = startLogger();
		Dialog notes = shadowOf(first).getDialogById(12);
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
		logger.onStatusChanged(0);
		idle(10);
		assertTrue(shadowOf(logger).getDialogById(5).isShowing());
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_tap_to_retry), logger.gpsAcquiringMessage.getText().toString());
		logger.gpsAcquiringGroup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_message), logger.gpsAcquiringMessage.getText().toString());
		assertFalse(shadowOf(locationManager).getRequestLocationUpdateListeners().isEmpty());
	}

	@Test
	public void speedStartToSpeedStopLogsRunAndSpeaksSplits() {
		LoggerActivity logger = readyLogger();
		logger.startButton.performClick();
		fix(5, 2, 3);
		fix(5, 8, 7);
		assertEquals(1, count("select count(*) from run"));
		fix(5, 20, 13);
		fix(5, 36, 17);
		fix(5, 56, 21);
		idle(100);
		assertFalse(logger.running);
		assertEquals(5, count("select count(*) from data where run_id = (select max(_id) from run)"));
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		String unit = " " + UnitConversions.speechSpeedUnitLabel(app);
		assertTrue(spoken.contains(app.getString(R.string.logger_speech_accelerate_fast)));
		assertTrue(spoken.contains("45.00" + unit));
		assertTrue(spoken.contains("58.50" + unit));
		assertTrue(spoken.contains(app.getString(R.string.logger_speech_logging_stopped)));
		assertTrue(spoken.get(spoken.size() - 1).endsWith(app.getString(R.string.speech_units_time_seconds)));
		dialogAfterStop(logger, 3);
	}
}
