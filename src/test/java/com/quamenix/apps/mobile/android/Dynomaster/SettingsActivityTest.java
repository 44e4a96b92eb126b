package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Spinner;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** Clicks the options-menu entry on a screen and starts the screen that the app's intent names. */
	static <T extends Activity> ActivityController<T> openFromMenu(Activity from, int item, Class<T> screen) {
		shadowOf(from).clickMenuItem(item);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static void select(SettingSpinnerRow row, int position) {
		row.spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rowsSaveAtOnceAndUnitsRebuildTheSpeedRows() {
		AppSettings settings = AppSettings.getInstance(Robolectric.setupActivity(HelpActivity.class));
		settings.setUnitsMode(SettingOption.UnitsMode_Metric);
		settings.setStartMode(SettingOption.StartMode_Speed);
		settings.setStopMode(SettingOption.StopMode_Speed);
		ActivityController<SettingsActivity> controller = openFromMenu(Robolectric.setupActivity(HelpActivity.class), 105, SettingsActivity.class);
		SettingsActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, activity.container.getChildCount());

		// metric: a step of the start bar is 5.5555 m/s, shown as 20 km/h, and the text is saved
		activity.volumeBar.setProgress(3);
		activity.helper.onProgressChanged(activity.volumeBar, 3, true);
		assertEquals("60", activity.infoText.getText().toString());
		assertEquals(60 / 3.6f, settings.getStartSpeed(), 0.01f);

		select((SettingSpinnerRow) activity.container.getChildAt(0), 1);
		assertEquals(SettingOption.UnitsMode_English, settings.getUnitsMode());
		assertTrue(activity.container.getChildAt(1) instanceof SpeedSettingsView);
		assertTrue(activity.container.getChildAt(2) instanceof StopModeSettingsView);
		assertEquals("37", activity.infoText.getText().toString());
		assertEquals(21, activity.brightnessBar.getMax());
		activity.helper.onProgressChanged(activity.brightnessBar, 5, true);
		assertEquals("50", activity.summaryText.getText().toString());
		assertEquals(22.352f, settings.getStopSpeed(), 0.01f);

		// a stop mode other than speed turns the speed controls off
		select((SettingSpinnerRow) activity.container.getChildAt(2), 0);
		assertEquals(SettingOption.StopMode_QuarterMile, settings.getStopMode());
		assertTrue(!activity.brightnessBar.isEnabled());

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
		assertEquals(2, ((SettingSpinnerRow) activity.container.getChildAt(3)).spinner.getSelectedItemPosition());
		assertEquals(2, ((SettingSpinnerRow) activity.container.getChildAt(4)).spinner.getSelectedItemPosition());
		Spinner layouts = ((SettingSpinnerRow) activity.container.getChildAt(8)).spinner;
		assertEquals(1, layouts.getCount());
		assertEquals(activity.getString(R.string.logger_layout_default), layouts.getSelectedItem());
	}

	@Test
	public void helpShowsTheHelpAssetAndKeepsLinksInside() throws Exception {
		HelpActivity help = openFromMenu(Robolectric.setupActivity(SettingsActivity.class), 107, HelpActivity.class).get();
		WebView web = (WebView) help.findViewById(R.id.web_view);
		assertEquals("file:///android_asset/files/help.html", shadowOf(web).getLastLoadedUrl());
		help.getAssets().open("files/help.html").close();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/files/eula_en.txt"));
		assertEquals("file:///android_asset/files/eula_en.txt", shadowOf(web).getLastLoadedUrl());
	}
}
