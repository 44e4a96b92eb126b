/*
 * Robolectric tests of the logger's links outward: a finished run posted to Twitter and Facebook,
 * TwitterClient's listener result, and the Bluetooth GPS add-on's fixes and status codes. The
 * posting test takes OAuth tokens through StandInWebServer's pages and stores them in AppSettings.
 * It logs a run with simulated fixes, waits for the posting threads by class name and reads the
 * posts the server recorded. The add-on tests bind a GpsService object for the add-on's intent,
 * then poll until the logger reacts.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.facebook.FacebookClient;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.tts.TtsManager;
import com.quamenix.apps.mobile.android.Dynomaster.twitter.TwitterClient;
import com.quamenix.apps.mobile.android.Dynomaster.twitter.TwitterListener;
import com.quamenix.apps.mobile.android.addon.bluetooth.GPS.GpsService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInWebServer;

/**
 * The logger's jobs that reach outside parties: posting a result, the Bluetooth GPS add-on. (The weather is
 * LoggerActivityTest's readoutsShowFixAndWeatherAndRunKeepsWeather.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerRemoteTest {

	private Context app;
	private LocationManager locationManager;
	private AppSettings settings;
	private StandInWebServer server;
	/**
	 * GPS time of the last fix in ms. Each fix adds 1000, so fixes are a second apart whatever the
	 * device clock reads.
	 */
	private long time = 1000000L;

	@Before
	public void setUp() {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		settings = AppSettings.getInstance(app);
		settings.setGpsMode(SettingOption.GPSMode_Internal);
		settings.setUnitsMode(SettingOption.UnitsMode_Metric);
		settings.setStartMode(SettingOption.StartMode_Speed);
		settings.setStopMode(SettingOption.StopMode_Speed);
		settings.setStartSpeed(5f);
		settings.setStopSpeed(20f);
		// Posting is off by default; only runResultPostedToTwitterAndFacebook turns both on.
		settings.setTwitterMode(SettingOption.TwitterMode_Off);
		settings.setFacebookMode(SettingOption.FacebookMode_Off);
		TtsManager.shutdown();
	}

	@After
	public void stopServer() {
		// Runs after each test, whether it passed or failed, so no server outlives its test.
		if (server != null) server.stop();
	}

	private LoggerActivity startLogger() {
		return Robolectric.buildActivity(LoggerActivity.class,
				new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER")).setup().get();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the app's background threads of that class to end, then runs the main looper a moment. */
	private void finishThreads(String simpleName) throws InterruptedException {
		// Every live thread is checked, and each whose class has that simple name is joined for up
		// to 10 s. The 10 ms idle then runs what those threads posted to the main looper.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals(simpleName)) thread.join(10000);
		}
		idle(10);
	}

	/** A phone GPS fix one second after the last, the given metres north of Santa Pod. */
	private void fix(double metresNorth, float speed) {
		time += 1000;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(52.2331 + metresNorth / 111195.0);
		location.setLongitude(-0.5975);
		location.setAltitude(100);
		location.setAccuracy(5);
		location.setSpeed(speed);
		location.setTime(time);
		shadowOf(locationManager).simulateLocation(location);
		idle(1);
	}

	/** From standstill through the start speed (5 m/s) to the stop speed (20 m/s). */
	private void logRun(LoggerActivity logger) {
		// A standstill fix and 1.1 s of looper time get the logger ready before start is clicked.
		fix(0, 0);
		idle(1100);
		logger.startButton.performClick();
		fix(2, 3);
		fix(8, 7);
		fix(20, 13);
		fix(36, 17);
		// 21 m/s passes the 20 m/s stop speed; the 100 ms idle lets the steps after the stop run.
		fix(56, 21);
		idle(100);
	}

	private List<String> row(String sql) {
		// Every column of the first row is read as text, so counts and numbers compare as strings
		// such as "5".
		Cursor cursor = new DynomasterOpenHelper(app).getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		String[] values = new String[cursor.getColumnCount()];
		for (int i = 0; i < values.length; i++) values[i] = cursor.getString(i);
		cursor.close();
		return Arrays.asList(values);
	}

	@Test
	public void runResultPostedToTwitterAndFacebook() throws Exception {
		server = StandInWebServer.start();
		// the tokens the settings screen gets through the services' OAuth pages
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token",
				"https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize");
		// https as the app's clients register it: Robolectric's android-all has its own SSLSocketFactory
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		BasicHttpParams params = new BasicHttpParams();
		provider.setHttpClient(new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params));
		// redirect returns the page's Location; the verifier is the text after "oauth_verifier=",
		// 15 characters.
		String callback = redirect(provider.retrieveRequestToken(consumer, "http://callback.example/twitter/"));
		provider.retrieveAccessToken(consumer, callback.substring(callback.indexOf("oauth_verifier=") + 15));
		FacebookClient facebook = new FacebookClient("YOUR_FACEBOOK_APP_ID");
		// The authorisation code is the text after "code=", 5 characters.
		callback = redirect(facebook.getAuthorizeUrl("http://app-site.example/facebook/"));
		String facebookToken = facebook.fetchAccessToken(callback.substring(callback.indexOf("code=") + 5),
				"YOUR_FACEBOOK_APP_SECRET", "http://app-site.example/facebook/");

		settings.setTwitterMode(SettingOption.TwitterMode_On);
		settings.setTwitterToken(consumer.getToken());
		settings.setTwitterTokenSecret(consumer.getTokenSecret());
		settings.setTwitterAdditionalText("#dyno");
		settings.setFacebookMode(SettingOption.FacebookMode_On);
		settings.setFacebookAccessToken(facebookToken);
		settings.setFacebookAdditionalText("at the strip");
		logRun(startLogger());
		// Both posting threads must end before the server's posts are read.
		finishThreads("TwitterPostTask");
		finishThreads("PostMessageThread");

		// The expected text opens with the ET label, then the 20 m/s stop speed in display units
		// and the speed unit label.
		String result = app.getString(R.string.speed_et_label) + ": " + DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(app, 20f))
				+ " " + UnitConversions.speedUnitLabel(app) + " ";
		List<String> posts = server.posts();
		assertEquals(2, posts.size());
		// The two threads can finish in either order, so the tweet is whichever record starts with
		// "twitter".
		String tweet = posts.get(posts.get(0).startsWith("twitter") ? 0 : 1), wall = posts.get(posts.get(0).startsWith("twitter") ? 1 : 0);
		// A record is host and path, then tab-separated form fields; the tweet carries source and
		// status.
		assertTrue(tweet, tweet.startsWith("twitter.com/statuses/update.json\tsource=" + app.getString(R.string.app_name) + "\tstatus=" + result));
		// Each post ends with two spaces and then the additional text set for that service.
		assertTrue(tweet, tweet.endsWith("  #dyno"));
		assertTrue(wall, wall.startsWith("graph.facebook.com/me/feed\tmessage=" + result));
		assertTrue(wall, wall.endsWith("  at the strip"));

		// a post tells the client's listeners whether the service took it
		final List<Boolean> taken = new ArrayList<Boolean>();
		TwitterClient twitter = new TwitterClient();
		twitter.addTwitterListener(new TwitterListener() {
			public void onTwitterUpdate(boolean success) {
				taken.add(success);
			}
		});
		twitter.setCredentials(consumer.getToken(), consumer.getTokenSecret());
		// The right secret is taken and then a wrong one is refused, so the listener sees true
		// followed by false.
		twitter.postMessage("taken");
		finishThreads("TwitterPostTask");
		twitter.setCredentials(consumer.getToken(), "not the secret");
		twitter.postMessage("refused");
		finishThreads("TwitterPostTask");
		assertEquals(Arrays.asList(true, false), taken);
	}

	/** Where a service's page sends the browser back to the app. */
	private static String redirect(String page) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		// With redirects off, the 302 is kept, and its Location carries the tokens back to the
		// caller.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	/** The add-on installed and bound, with the paired devices and the track given, a fix each 30 ms. */
	private GpsService installAddOn(List<String> devices, List<double[]> track) {
		settings.setGpsMode(SettingOption.GPSMode_Bluetooth);
		settings.setBluetoothGPS("GPS-1");
		PackageInfo addOnPackage = new PackageInfo();
		// Installing the package and mapping the add-on's action and package to this GpsService
		// lets the logger find and bind it.
		addOnPackage.packageName = GpsService.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(addOnPackage);
		GpsService addOn = new GpsService(devices, track, 30);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(GpsService.ACTION).setPackage(GpsService.PACKAGE),
				new ComponentName(GpsService.PACKAGE, GpsService.class.getName()), addOn);
		return addOn;
	}

	private void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Up to 500 rounds of a 10 ms sleep plus 10 ms of looper time. It returns without failing
		// when time runs out, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
	}

	@Test
	public void runLoggedFromTheAddOnsFixes() throws Exception {
		// standing for 10 fixes, then from 0 to 25 m/s in 5 s, heading north
		List<double[]> track = new ArrayList<double[]>();
		double north = 0;
		for (int i = 0; i < 16; i++) {
			// Speed is 0 for i up to 10, then 5, 10, 15, 20 and 25 m/s, and north grows by each
			// speed per one-second step.
			float speed = Math.max(0, i - 10) * 5f;
			north += speed;
			// An entry holds time in ms, altitude 120, bearing 2, latitude, longitude and speed,
			// followed by two more values.
			track.add(new double[] { i * 1000, 120, 2, 52.2331 + north / 111195.0, -0.5975, speed, 4, 9 });
		}
		GpsService addOn = installAddOn(Arrays.asList("GPS-1"), track);
		final LoggerActivity logger = startLogger();
		// Start is clicked only once the logger holds a fix from the add-on.
		waitUntil(() -> logger.previousFix != null);
		logger.startButton.performClick();
		// Waits until the add-on has sent its whole track.
		waitUntil(() -> !addOn.isTracking());
		// from the start crossing (interpolated) to the fix past the stop speed, as the add-on sent them
		String run = " from data where run_id = (select max(_id) from run)";
		// Five rows from 5 to 20 m/s; the 25 m/s fix is not part of the run.
		assertEquals(Arrays.asList("5", "5", "20"), row("select count(*), min(speed), max(speed)" + run));
		// The last row is the 20 m/s fix at 50 m north: 52.2331 + 50/111195 is about 52.2335497,
		// times 1e5 rounds to 5223355, and -0.5975 × 1e4 gives -5975.
		assertEquals(Arrays.asList("120", "2", "5223355", "-5975"), row("select altitude, bearing, cast(round(latitude * 1e5) as int),"
				+ " cast(round(longitude * 1e4) as int)" + run + " order by _id desc limit 1"));
	}

	@Test
	public void addOnStatusesShowTheLoggersDialogs() throws Exception {
		// status: 4 when the device falls silent, 1 Bluetooth off, 3 no Bluetooth, 5 add-on busy, 6 nothing paired, 2 not paired
		int[] dialogs = { 5, 6, 7, 8, 9, 10 };
		for (int i = 0; i < dialogs.length; i++) {
			// Round 4 has no paired devices and round 5 only GPS-2, which is not the chosen GPS-1.
			// Rounds 1 and 2 each turn off one of setBluetooth's flags, round 3 sets recording,
			// and round 0 changes nothing with an empty track.
			GpsService addOn = installAddOn(i == 4 ? new ArrayList<String>() : Arrays.asList(i == 5 ? "GPS-2" : "GPS-1"), new ArrayList<double[]>());
			addOn.setBluetooth(i != 2, i != 1);
			addOn.setRecording(i == 3);
			LoggerActivity logger = startLogger();
			int id = dialogs[i];
			// Each round waits for its own dialog id, 5 to 10 in order.
			waitUntil(() -> shadowOf(logger).getDialogById(id) != null && shadowOf(logger).getDialogById(id).isShowing());
			Dialog dialog = shadowOf(logger).getDialogById(id);
			assertTrue("dialog " + id, dialog != null && dialog.isShowing());
		}
	}
}
