/*
 * Drives Twitter and Facebook authorisation end to end under Robolectric against a local
 * StandInWebServer started fresh for each test. A click on a settings row starts an authorisation
 * thread. The test waits for that thread, then builds OauthAuthorizationActivity from the intent
 * the settings screen started. It fetches the page the WebView loaded over real HTTP, reads the
 * redirect, and replays it into the WebViewClient as a page start. The activity's result is handed
 * back to SettingsActivity.onActivityResult by hand. dialogAfterResult then waits for the settings
 * screen's threads and the main looper before reading the resulting dialog.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInWebServer;

/** Twitter and Facebook authorisation from the settings screen against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
public class OauthAuthorizationTest {

	/**
	 * Started in startServer after TestSupport.reset and stopped in stopServer, so each test gets
	 * its own server.
	 */
	private StandInWebServer server;

	@Before
	public void startServer() throws Exception {
		TestSupport.reset();
		server = StandInWebServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Matches on the thread's class name prefix, so passing a class name also catches nested or
	 * anonymous classes named after it, such as SettingsActivity$1. Each match is joined for at
	 * most 10 s. A thread still running after that is left behind, and the caller carries on.
	 */
	static void joinThreads(String prefix) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(prefix)) thread.join(10000);
		}
	}

	/** Clicks the row's authorise button, walks the authorise page as the WebView would, and hands the result back. */
	static String authorize(SettingsActivity settings, int button, int requestCode, String callbackPrefix) throws Exception {
		settings.findViewById(button).performClick();
		// Both thread kinds are joined because the same helper serves both buttons; the one that
		// wasn't started matches nothing and returns at once.
		joinThreads(TwitterAuthThread.class.getName());
		joinThreads(FacebookAuthThread.class.getName());
		IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		OauthAuthorizationActivity oauth = Robolectric.buildActivity(OauthAuthorizationActivity.class, started.intent).setup().get();
		WebView web = (WebView) oauth.findViewById(R.id.web_view);
		String page = shadowOf(web).getLastLoadedUrl();
		// The authorise page is fetched directly, since the shadow WebView only records the URL it
		// was asked to load.
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the 302's Location header can be read as the callback URL
		// instead of being fetched.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		String callback = connection.getHeaderField("Location");
		assertTrue(callback, callback.startsWith(callbackPrefix));
		// Reporting the callback as a started page is how the activity sees the redirect; it must
		// then finish with RESULT_FIRST_USER.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		assertTrue(oauth.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(oauth).getResultCode());
		// Separately built activities don't pass results to each other here, so the result code
		// and intent are forwarded by hand with the original request code.
		settings.onActivityResult(started.requestCode, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
		return dialogAfterResult();
	}

	/**
	 * Joins threads named after SettingsActivity, then idles the main looper so the dialog they
	 * post is actually shown before its text is read.
	 */
	static String dialogAfterResult() throws InterruptedException {
		joinThreads(SettingsActivity.class.getName());
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	@Test
	public void twitterAccessTokenIsStored() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		String message = authorize(settings, R.id.authorize_twitter_button, 1, "http://callback.example/twitter/?");
		assertEquals(settings.getString(R.string.settings_twitter_authorized_dialog_text), message);
		AppSettings stored = AppSettings.getInstance(settings);
		// the access token (the stand-in issues them as "<user>-<token>"), not the request token
		assertTrue(stored.getTwitterToken(), stored.getTwitterToken().matches("\\d+-\\w+"));
		// After the exchange, the static twitterConsumer holds the access token's secret, and the
		// stored secret must equal it.
		assertEquals(SettingsActivity.twitterConsumer.getTokenSecret(), stored.getTwitterTokenSecret());
	}

	@Test
	public void facebookAccessTokenIsStored() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		String message = authorize(settings, R.id.authorize_facebook_button, 2, "http://app-site.example/facebook/?code=");
		assertEquals(settings.getString(R.string.settings_facebook_authorized_dialog_text), message);
		assertTrue(AppSettings.getInstance(settings).getFacebookAccessToken().startsWith("YOUR_FACEBOOK_APP_ID|"));
	}

	@Test
	public void rejectedOrCancelledAuthorisationStoresNothing() throws Exception {
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		// Request code 2 with a code the server never issued makes the Facebook exchange fail: the
		// failed dialog shows and no token is stored.
		settings.onActivityResult(2, Activity.RESULT_FIRST_USER, new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example/facebook/?code=never-issued")));
		assertEquals(settings.getString(R.string.settings_facebook_failed_dialog_text), dialogAfterResult());
		assertNull(AppSettings.getInstance(settings).getFacebookAccessToken());
		// Request code 1 with RESULT_CANCELED and no intent must give the Twitter failed dialog
		// and leave the token null.
		settings.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(settings.getString(R.string.settings_twitter_failed_dialog_text), dialogAfterResult());
		assertNull(AppSettings.getInstance(settings).getTwitterToken());
	}
}
