/*
 * Robolectric tests of the launch screen. They cover the splash banner and err.txt, loading the
 * built-in time slips into the et table, the EULA and tip dialogs, the timed hand-off to the
 * logger, and the block while the trial package is installed. Each test clears state through
 * TestSupport, then starts LaunchActivity. It drives the main looper or dialog buttons, then
 * checks started intents, dialogs and database rows.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * Every hand-off to the logger is checked against this intent action.
	 */
	private static final String LOGGER = "com.quamenix.apps.mobile.android.Dynomaster.LOGGER";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private LaunchActivity launch() {
		ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
		// Seven seconds of looper time runs the splash's delayed work past the hand-off point,
		// about 3 s, that withTipsOffTheLoggerOpensAfterTheSplash pins down. So the EULA, tip or
		// trial dialog is already up on return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		return controller.get();
	}

	private void acceptEula(boolean tips) {
		AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
		// Writes the same "eula" flag the agree button sets, so launches skip the licence dialog.
		// commit writes it before the activity is built.
		settings.getPreferences().edit().putBoolean("eula", true).commit();
		settings.setTipsMode(tips ? SettingOption.TipsMode_On : SettingOption.TipsMode_Off);
	}

	@Test
	public void splashShowsVersionBannerAndSendsStderrToErrTxt() {
		// No looper idling here, so the checks see the splash as setup leaves it, and err.txt must
		// exist by then.
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		TextView banner = (TextView) activity.findViewById(R.id.splash_bottom_banner_view);
		assertEquals(DynoUtils.buildVersionString(activity), banner.getText().toString());
		assertTrue(banner.getText().toString().startsWith("V1.0"));
		assertTrue(new File(StorageConstants.appStorageDirectory, "err.txt").exists());
	}

	@Test
	public void firstRunLoadsTheBuiltInTimeSlipsOnce() throws Exception {
		launch();
		// Each row reads "type name": type -1 with name RT gives "-1 RT". Seven rows are awaited;
		// five are checked by name.
		List<String> rows = waitForSlips(7);
		assertTrue(rows.toString(), rows.contains("-1 RT"));
		assertTrue(rows.contains("0 0-60 mph"));
		assertTrue(rows.contains("1 60 ft") && rows.contains("1 1/8 mile") && rows.contains("1 1/4 mile"));
		// a second start before the EULA is accepted runs the script again without duplicates
		launch();
		// A wall-clock wait, like waitForSlips, so a second load has time to write whatever it
		// would.
		Thread.sleep(500);
		// Still 7 after the second launch, so running the load again adds no duplicate slips.
		assertEquals(7, slips().size());
	}

	@Test
	public void eulaAcceptedOpensTheTip() {
		LaunchActivity activity = launch();
		Dialog eula = ShadowDialog.getLatestDialog();
		assertTrue(eula.isShowing());
		assertTrue(((TextView) eula.findViewById(R.id.dialog_text)).getText().toString().contains("licence"));
		// Agreeing stores the flag, checked next, and opens the tip dialog in place of the
		// licence.
		eula.findViewById(R.id.dialog_agree_button).performClick();
		assertTrue(AppSettings.getInstance(activity).getPreferences().getBoolean("eula", false));
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip != eula && tip.isShowing());
		String text = ((TextView) tip.findViewById(R.id.dialog_text)).getText().toString();
		// The tip may be any entry of R.array.tips, so only membership is checked.
		assertTrue(java.util.Arrays.asList(activity.getResources().getStringArray(R.array.tips)).contains(text));
		tip.findViewById(R.id.dialog_ok_button).performClick();
		assertEquals(LOGGER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withTipsOffTheLoggerOpensAfterTheSplash() {
		acceptEula(false);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// At 2900 ms nothing has started; at 3100 ms the logger has. So the hand-off falls between
		// 2.9 and 3.1 s after setup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(LOGGER, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void trialInstalledBlocksUntilUninstalled() {
		acceptEula(false);
		PackageInfo trial = new PackageInfo();
		trial.packageName = "com.quamenix.apps.mobile.android.trial.Dynomaster";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(trial);
		LaunchActivity activity = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Back neither dismisses the dialog nor finishes the activity, leaving OK's uninstall
		// request as the only way on.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.quamenix.apps.mobile.android.trial.Dynomaster", uninstall.getDataString());
		// still installed: the check runs again and the logger stays closed
		shadowOf(activity).receiveResult(uninstall, 0, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(trial.packageName);
		// The same result after deletePackage passes the check and opens the logger.
		shadowOf(activity).receiveResult(uninstall, 0, null);
		assertEquals(LOGGER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	private List<String> waitForSlips(int count) throws InterruptedException {
		List<String> rows = slips();
		// At most 100 polls 50 ms apart, about 5 s, ending once count rows exist. A short list is
		// still returned, so the caller's assert prints what was there.
		for (int i = 0; i < 100 && rows.size() < count; i++) {
			Thread.sleep(50);
			rows = slips();
		}
		return rows;
	}

	private List<String> slips() {
		// A new helper and database on each call, closed afterwards, so every poll reads what the
		// app has committed by then.
		SQLiteDatabase db = new DynomasterOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("select type, name from et", null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getInt(0) + " " + c.getString(1));
		}
		c.close();
		db.close();
		return rows;
	}
}
