/*
 * Tests the splash screen's update check. Each test starts a StandInWebServer, launches
 * LaunchActivity, and waits for its UpdateCheckThread to finish. It then checks whether a market
 * view intent was started and whether the splash is finishing.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInWebServer;

/** The splash's update check against the stand-in www.dynoapp.example. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * Each test assigns this field, and stopServer stops it after the test.
	 */
	private StandInWebServer server;

	@Before
	public void setUp() {
		// Clears the static singletons so this test reads the settings of its own application.
		TestSupport.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private LaunchActivity launchAndCheck() throws InterruptedException {
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Waits up to 10 seconds for each live update thread; threads that have already ended are
		// not listed.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof UpdateCheckThread) thread.join(10000);
		}
		return activity;
	}

	@Test
	public void higherVersionOnHostOpensMarketAndClosesSplash() throws Exception {
		Path data = Files.createTempFile("standin", ".txt");
		// The served file holds one line: "version", the package id, and the number 2.
		Files.write(data, "version com.quamenix.apps.mobile.android.Dynomaster 2\n".getBytes("UTF-8"));
		server = StandInWebServer.start(data);
		LaunchActivity activity = launchAndCheck();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.quamenix.apps.mobile.android.Dynomaster", market.getDataString());
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sameVersionOnHostLetsTheAppGoOn() throws Exception {
		// The server's default content must not report a higher version, because the test expects
		// no market intent.
		server = StandInWebServer.start();
		LaunchActivity activity = launchAndCheck();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
