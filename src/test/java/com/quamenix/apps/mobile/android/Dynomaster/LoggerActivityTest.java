package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerActivityTest {

	private Context app;
	private LocationManager locationManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		AppSettings settings = AppSettings.getInstance(app);
		settings.setGpsMode(SettingOption.GPSMode_Internal);
		settings.setAudioMode(SettingOption.AudioMode_Speech);
	}

	private LoggerActivity startLogger() {
		return Robolectric.buildActivity(LoggerActivity.class,
				new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER")).setup().get();
	}

	/** A fix at the given accuracy, north of a start point by the given metres. */
	private void fix(float accuracy, double metresNorth, float speed, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.0 + metresNorth / 111195.0);
		location.setLongitude(7.0);
		location.setAltitude(250);
		location.setAccuracy(accuracy);
		location.setSpeed(speed);
		location.setTime(time);
		shadowOf(locationManager).simulateLocation(location);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void acquiresGpsThenReadyOnAccurateFix() {
		LoggerActivity logger = startLogger();
		assertEquals(View.VISIBLE, logger.gpsAcquiringGroup.getVisibility());
		assertEquals(app.getString(R.string.logger_acquiring_gps_signal_message), logger.gpsAcquiringMessage.getText().toString());
		assertFalse(logger.startButton.isEnabled());

		fix(50, 0, 0, 1000);
		idle(1100);
		assertEquals(View.VISIBLE, logger.gpsAcquiringGroup.getVisibility());
		assertFalse(logger.startButton.isEnabled());

		fix(8, 0, 0, 2000);
		idle(1100);
		assertEquals(View.GONE, logger.gpsAcquiringGroup.getVisibility());
		assertTrue(logger.getTitle().toString().startsWith(app.getString(R.string.tap_screen_to_start_pocket_off)));
		assertTrue(logger.startButton.isEnabled());
	}
}
