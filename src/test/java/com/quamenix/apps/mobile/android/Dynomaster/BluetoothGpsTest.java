package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.quamenix.apps.mobile.android.Dynomaster.gps.FixListener;
import com.quamenix.apps.mobile.android.Dynomaster.gps.GpsFix;
import com.quamenix.apps.mobile.android.Dynomaster.gps.LocationTracker;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.addon.bluetooth.GPS.GpsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fixes and statuses of the Bluetooth GPS add-on (its stand-in) reaching the app's LocationTracker. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGpsTest {

	private final List<GpsFix> fixes = Collections.synchronizedList(new ArrayList<GpsFix>());
	private final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private LocationTracker startTracker(GpsService addOn, String device) {
		Application app = RuntimeEnvironment.getApplication();
		AppSettings settings = AppSettings.getInstance(app);
		settings.setGpsMode(SettingOption.GPSMode_Bluetooth);
		settings.setBluetoothGPS(device);
		PackageInfo addOnPackage = new PackageInfo();
		addOnPackage.packageName = GpsService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(addOnPackage);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(GpsService.ACTION).setPackage(GpsService.PACKAGE),
				new ComponentName(GpsService.PACKAGE, GpsService.class.getName()), addOn);
		LocationTracker tracker = LocationTracker.create(app);
		tracker.addListener(new FixListener() {
			public void onFixChanged(GpsFix fix) {
				fixes.add(fix);
			}

			public void onStatusChanged(int status) {
				statuses.add(status);
			}
		});
		tracker.start();
		shadowOf(Looper.getMainLooper()).idle();
		return tracker;
	}

	@Test
	public void trackerReadsTheAddOnsFixesInOrder() throws Exception {
		List<double[]> track = new ArrayList<double[]>();
		for (int i = 0; i < 5; i++) track.add(new double[] { i * 1000, 100 + i, 90, 52.2331, -0.5975 + i * 0.0001, i * 3, 4, 9 });
		GpsService addOn = new GpsService(Arrays.asList("GPS-1"), track, 20);
		LocationTracker tracker = startTracker(addOn, "GPS-1");
		for (int i = 0; i < 100 && fixes.size() < 5; i++) Thread.sleep(20);
		assertEquals(5, fixes.size());
		GpsFix last = fixes.get(4);
		assertEquals(104, last.getAltitude(), 1e-9);
		assertEquals(90, last.getBearing(), 1e-6);
		assertEquals(52.2331, last.getLatitude(), 1e-9);
		assertEquals(-0.5971, last.getLongitude(), 1e-9);
		assertEquals(12, last.getSpeed(), 1e-6);
		assertEquals(4, last.getAccuracy(), 1e-6);
		assertEquals(4000, last.getTime() - fixes.get(0).getTime());
		assertEquals(3 / 9.80665f, last.getAcceleration(), 1e-4);
		tracker.stop();
		assertFalse(addOn.isTracking());
	}

	@Test
	public void deviceNotPairedIsToldAsStatus2() {
		startTracker(new GpsService(Arrays.asList("GPS-1"), new ArrayList<double[]>(), 20), "GPS-2");
		assertEquals(Arrays.asList(GpsService.STATUS_DEVICE_NOT_PAIRED), statuses);
	}
}
