/*
 * Drives the settings and help screens under Robolectric and checks what they store through
 * AppSettings. Each test starts from TestSupport.reset. Screens are built directly or through
 * openFromMenu, which clicks a menu item and requires the started intent to resolve to the
 * expected class. Spinner changes go through select, which idles the main looper so the rows'
 * handlers run before anything is checked. settingsWithAddOn fakes the installed GPS add-on and
 * its bound service before the settings screen starts, so the Bluetooth controls find it.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.widget.ListView;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.quamenix.apps.mobile.android.addon.bluetooth.GPS.GpsService;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() {
		// Every test starts from TestSupport's reset state, which the later checks on stored
		// settings rely on.
		TestSupport.reset();
	}

	/** Clicks the options-menu entry on a screen and starts the screen that the app's intent names. */
	static <T extends Activity> ActivityController<T> openFromMenu(Activity from, int item, Class<T> screen) {
		shadowOf(from).clickMenuItem(item);
		// The intent the click recorded is resolved through the manifest, so a wrong action or
		// filter fails here, before the screen is built from that same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void select(SettingSpinnerRow row, int position) {
		row.spinner.setSelection(position);
		// Idling runs whatever the selection posted, so the row has saved its option before the
		// caller reads AppSettings.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsSaveAtOnceAndUnitsRebuildTheSpeedRows() {
		// The settings are written before the screen opens, so its rows are built for metric units
		// and for starting and stopping by speed.
		AppSettings settings = AppSettings.getInstance(Robolectric.setupActivity(HelpActivity.class));
		settings.setUnitsMode(SettingOption.UnitsMode_Metric);
		settings.setStartMode(SettingOption.StartMode_Speed);
		settings.setStopMode(SettingOption.StopMode_Speed);
		ActivityController<SettingsActivity> controller = openFromMenu(Robolectric.setupActivity(HelpActivity.class), 105, SettingsActivity.class);
		SettingsActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The tests below reach rows by index, so adding or reordering rows shifts these
		// positions.
		assertEquals(11, activity.container.getChildCount());

		// metric: a step of the start bar is 5.5555 m/s, shown as 20 km/h, and the text is saved
		activity.volumeBar.setProgress(3);
		// The listener is called with fromUser true, as a drag would call it: 3 steps of 20 km/h
		// give 60 km/h, stored as 60 / 3.6 ≈ 16.67 m/s.
		activity.helper.onProgressChanged(activity.volumeBar, 3, true);
		assertEquals("60", activity.infoText.getText().toString());
		assertEquals(60 / 3.6f, settings.getStartSpeed(), 0.01f);

		// Switching row 0 to English replaces rows 1 and 2 with new speed views, and the stored
		// 16.67 m/s now reads 16.67 × 2.237 ≈ 37.3 mph, shown as 37.
		select((SettingSpinnerRow) activity.container.getChildAt(0), 1);
		assertEquals(SettingOption.UnitsMode_English, settings.getUnitsMode());
		assertTrue(activity.container.getChildAt(1) instanceof SpeedSettingsView);
		assertTrue(activity.container.getChildAt(2) instanceof StopModeSettingsView);
		assertEquals("37", activity.infoText.getText().toString());
		assertEquals(21, activity.brightnessBar.getMax());
		// Progress 5 on the stop bar shows 50 mph, stored as 50 × 0.44704 = 22.352 m/s.
		activity.helper.onProgressChanged(activity.brightnessBar, 5, true);
		assertEquals("50", activity.summaryText.getText().toString());
		assertEquals(22.352f, settings.getStopSpeed(), 0.01f);

		// a stop mode other than speed turns the speed controls off
		select((SettingSpinnerRow) activity.container.getChildAt(2), 0);
		assertEquals(SettingOption.StopMode_QuarterMile, settings.getStopMode());
		assertFalse(activity.brightnessBar.isEnabled());

		// Position 0 of row 9 turns Twitter on and enables its text box. Both share texts are
		// checked only after pause, which is when the screen writes them.
		select((SettingSpinnerRow) activity.container.getChildAt(9), 0);
		assertEquals(SettingOption.TwitterMode_On, settings.getTwitterMode());
		assertTrue(activity.twitterInput.isEnabled());
		activity.twitterInput.setText("#dragday");
		activity.facebookInput.setText("at the strip");
		controller.pause();
		assertEquals("#dragday", settings.getTwitterAdditionalText());
		assertEquals("at the strip", settings.getFacebookAdditionalText());
	}

	@Test
	public void spinnerRowsOpenOnTheStoredOption() {
		AppSettings settings = AppSettings.getInstance(Robolectric.setupActivity(HelpActivity.class));
		settings.setOrientationMode(SettingOption.OrientationMode_Sensor);
		settings.setAudioMode(SettingOption.AudioMode_Off);
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		// Sensor orientation and audio off are both at position 2 of rows 3 and 4, so the spinners
		// must open on the stored option, not on the first entry.
		assertEquals(2, ((SettingSpinnerRow) activity.container.getChildAt(3)).spinner.getSelectedItemPosition());
		assertEquals(2, ((SettingSpinnerRow) activity.container.getChildAt(4)).spinner.getSelectedItemPosition());
		Spinner layouts = ((SettingSpinnerRow) activity.container.getChildAt(8)).spinner;
		assertEquals(1, layouts.getCount());
		assertEquals(activity.getString(R.string.logger_layout_default), layouts.getSelectedItem());
	}

	/**
	 * Installs a package under the add-on's name and routes its service intent to a GpsService
	 * built with the given device names, so binding succeeds. Idling lets the bind callbacks reach
	 * the screen before it is returned.
	 */
	static SettingsActivity settingsWithAddOn(String... devices) {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo addOn = new PackageInfo();
		addOn.packageName = GpsService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(addOn);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(GpsService.ACTION).setPackage(GpsService.PACKAGE),
				new ComponentName(GpsService.PACKAGE, GpsService.class.getName()), new GpsService(Arrays.asList(devices), new ArrayList<double[]>(), 100));
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void bluetoothDeviceIsChosenFromTheAddOnsList() {
		SettingsActivity activity = settingsWithAddOn("GPS-10", "GPS-20");
		assertEquals(activity.getString(R.string.select_bluetooth_gps_button), activity.gpsSelectButton.getText().toString());
		assertFalse(activity.gpsModeSpinner.spinner.isEnabled());
		activity.gpsSelectButton.performClick();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		assertEquals(2, devices.getCount());
		// Picking index 1 stores "GPS-20", switches the GPS mode to Bluetooth and enables the mode
		// spinner.
		shadowOf(devices).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		AppSettings settings = AppSettings.getInstance(activity);
		assertEquals("GPS-20", settings.getBluetoothGPS());
		assertEquals(SettingOption.GPSMode_Bluetooth, settings.getGpsMode());
		assertEquals("GPS-20", activity.gpsDeviceText.getText().toString());
		assertEquals(activity.getString(R.string.bluetooth_gps_status_ready), activity.gpsStatusText.getText().toString());
		assertTrue(activity.gpsModeSpinner.spinner.isEnabled());
	}

	@Test
	public void withNoDeviceOrNoAddOnTheButtonLeadsToBluetoothSettingsOrTheMarket() {
		// With no devices, the button's dialog has an OK that opens the system Bluetooth settings.
		SettingsActivity activity = settingsWithAddOn();
		activity.gpsSelectButton.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// With the package removed, a newly built screen reports the add-on as invalid, and the
		// button opens its market page instead.
		shadowOf(activity.getPackageManager()).removePackage(GpsService.PACKAGE);
		activity = Robolectric.setupActivity(SettingsActivity.class);
		assertEquals(activity.getString(R.string.bluetooth_gps_status_add_on_invalid), activity.gpsStatusText.getText().toString());
		activity.gpsSelectButton.performClick();
		assertEquals("market://details?id=" + GpsService.PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void helpShowsTheHelpAssetAndKeepsLinksInside() throws Exception {
		HelpActivity help = openFromMenu(Robolectric.setupActivity(SettingsActivity.class), 107, HelpActivity.class).get();
		WebView web = (WebView) help.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/files/help.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws, and fails the test, if the help file is not packaged.
		help.getAssets().open("files/help.html").close();
		// The client returns true and loads the link itself, so asset links stay in this web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/files/eula_en.txt"));
		assertEquals("file:///android_asset/files/eula_en.txt", shadowOf(web).getLastLoadedUrl());
	}
}
