/*
 * A settings screen that builds a vertical list of setting rows from the stored AppSettings values
 * and saves edits to them. It binds to the Bluetooth GPS add-on's service when that package is
 * installed and shows the add-on's state and stored device. It also finishes the Twitter and
 * Facebook sign-in flows: requests 1 and 2 return a callback URI, and a worker thread trades it
 * for an access token. Result dialogs 0 to 5 are posted back to the UI thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.ViewGroup;

import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.facebook.FacebookClient;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.KeyValue;
import com.quamenix.apps.mobile.android.Dynomaster.twitter.TwitterClient;
import com.quamenix.apps.mobile.android.gps.ipc.IRemoteGPSService;
import com.quamenix.apps.mobile.android.gps.ipc.RemoteGPSServiceStub;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * The settings screen: one scrolling list of rows, each saving to AppSettings at once. Requests 1
 * and 2 come back from OauthAuthorizationActivity with the Twitter or Facebook callback URL.
 */
public class SettingsActivity extends AbstractActivity implements ServiceConnection {

	static final String BLUETOOTH_GPS_PACKAGE = "com.quamenix.apps.mobile.android.addon.bluetooth.GPS";
	static final String FACEBOOK_REDIRECT = "http://app-site.example/facebook/";
	static final String FACEBOOK_APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";

	/**
	 * Static, so the one consumer and provider pair is shared by every instance of this screen;
	 * retrieveAccessToken on request 1 stores the access token in this consumer, which is then
	 * read back from it.
	 */
	static CommonsHttpOAuthConsumer twitterConsumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
	static CommonsHttpOAuthProvider twitterProvider = new CommonsHttpOAuthProvider(
			"https://api.twitter.com/oauth/request_token",
			"https://api.twitter.com/oauth/access_token",
			"https://api.twitter.com/oauth/authorize");
	static {
		// the HTTP client the app's Twitter posts use: plain and SSL schemes on a thread-safe manager
		twitterProvider.setHttpClient(new TwitterClient().httpClient);
	}

	/**
	 * Set to this activity in onCreate; the token-exchange thread uses it to reach AppSettings.
	 */
	Context context;
	ViewGroup container;
	SeekBar volumeBar;
	TextView infoText;
	SeekBar brightnessBar;
	TextView summaryText;
	String selectedLogger;
	SettingsSeekBarListener helper;
	EditText twitterInput;
	EditText facebookInput;
	TextView gpsStatusText;
	TextView gpsDeviceText;
	Button gpsSelectButton;
	SettingSpinnerRow gpsModeSpinner;
	IRemoteGPSService gpsService;
	/**
	 * True only when bindService reported a binding, so onDestroy unbinds only what was actually
	 * bound.
	 */
	private boolean gpsBound;
	/**
	 * Used only on request 2 to exchange the returned code for a Facebook access token.
	 */
	FacebookClient facebookApi = new FacebookClient("YOUR_FACEBOOK_APP_ID");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		helper = new SettingsSeekBarListener(this);
		setContentView(R.layout.settings);
		container = (ViewGroup) findViewById(R.id.settings_container);

		AppSettings settings = AppSettings.getInstance(this);
		// The units row rebuilds children 1 and 2 (start and stop speed) when the units change.
		container.addView(new SettingSpinnerRow(this, this, settings.getUnitsMode()));
		container.addView(new SpeedSettingsView(this, this, settings.getStartMode()));
		container.addView(new StopModeSettingsView(this, this, settings.getStopMode()));
		container.addView(new SettingSpinnerRow(this, this, settings.getOrientationMode()));
		container.addView(new AudioTestView(this, this, settings.getAudioMode()));
		container.addView(new SettingSpinnerRow(this, this, settings.getTipsMode()));
		container.addView(new SettingSpinnerRow(this, this, settings.getPocketMode()));
		// Kept in a field because updateGpsStatus enables or disables its spinner.
		gpsModeSpinner = new BluetoothGpsSettingsView(this, this, settings.getGpsMode());
		container.addView(gpsModeSpinner);

		// The layout row lists the default layout, then each installed layout package.
		LoggerLayoutView layoutRow = new LoggerLayoutView(this, this, settings.getLoggerLayout());
		List<String> layouts = new ArrayList<String>();
		layouts.add(getString(R.string.logger_layout_default));
		// Index 0 is the default layout, so it stays selected when no installed package matches
		// the stored name. With two packages where the second matches, the list is default, first,
		// second and selected becomes 2. If several match, the last one wins.
		int selected = 0;
		for (Object found : DynoUtils.findLoggerPackages(this)) {
			layouts.add(((KeyValue) found).getKey());
			if (((KeyValue) found).getValue().equals(settings.getLoggerLayoutPackageName())) {
				selected = layouts.size() - 1;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, layouts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		layoutRow.setAdapter(adapter);
		layoutRow.setSelectedIndex(selected);
		container.addView(layoutRow);

		container.addView(new TwitterSettingsView(this, this, settings.getTwitterMode()));
		container.addView(new FacebookSettingsView(this, this, settings.getFacebookMode()));

		if (DynoUtils.isPackageInstalled(this, BLUETOOTH_GPS_PACKAGE)) {
			// Binding is tried only when the add-on is installed. The connection arrives later
			// through onServiceConnected, so gpsService is still null when onCreate returns.
			gpsBound = bindService(new Intent("com.quamenix.apps.mobile.android.GPS_SERVICE").setPackage(BLUETOOTH_GPS_PACKAGE), this, Context.BIND_AUTO_CREATE);
		}
		// Runs before any connection, so the first state shown comes only from the installed check
		// and the stored device.
		updateGpsStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both free-text fields are saved on every pause and not on each keystroke, so text typed
		// since the last pause is saved only when the screen pauses.
		AppSettings.getInstance(this).setTwitterAdditionalText(twitterInput.getText().toString());
		AppSettings.getInstance(this).setFacebookAdditionalText(facebookInput.getText().toString());
	}

	@Override
	protected void onDestroy() {
		if (gpsBound) {
			// The flag is cleared before unbinding so a second onDestroy cannot unbind twice.
			gpsBound = false;
			unbindService(this);
		}
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		gpsService = RemoteGPSServiceStub.asInterface(binder);
		// Refreshes the status now that the service is present.
		updateGpsStatus();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// With the service gone, the next selectBluetoothGps call fails on the null reference and
		// shows dialog 4.
		gpsService = null;
	}

	/**
	 * Shows the add-on's devices; a pick goes to BluetoothDeviceClickListener. With no device
	 * listed the user is offered the Bluetooth settings; without the add-on's service, dialog 4.
	 */
	static void selectBluetoothGps(SettingsActivity activity) {
		try {
			// If gpsService is null, this line throws a NullPointerException, which the catch
			// below turns into dialog 4, as does any failure of the remote call.
			List devices = activity.gpsService.getDeviceList();
			if (devices == null || devices.isEmpty()) {
				// An empty or null list shows dialog 5, which offers the Bluetooth settings.
				activity.showDialog(5);
				return;
			}
			ListDialog dialog = new ListDialog(activity, R.string.gps_mode_bluetooth, R.string.select_bluetooth_gps_button,
					new ArrayAdapter(activity, android.R.layout.simple_list_item_1, devices));
			dialog.setItemClickListener(new BluetoothDeviceClickListener(activity));
			dialog.show();
		} catch (Exception e) {
			activity.showDialog(4);
		}
	}

	/**
	 * Shows the add-on state and the stored device; the button selects a device when the add-on
	 * is installed, else it opens the add-on's market page.
	 */
	void updateGpsStatus() {
		boolean addOn = DynoUtils.isPackageInstalled(this, BLUETOOTH_GPS_PACKAGE);
		String device = AppSettings.getInstance(this).getBluetoothGPS();
		// Example: add-on installed with no device stored gives the select button, the no-device
		// status, an empty device line and a disabled mode spinner. The spinner is enabled only
		// when both the add-on and a device are present.
		gpsSelectButton.setText(addOn ? R.string.select_bluetooth_gps_button : R.string.bluetooth_gps_get_add_on_button);
		gpsStatusText.setText(!addOn ? R.string.bluetooth_gps_status_add_on_invalid
				: device != null ? R.string.bluetooth_gps_status_ready : R.string.bluetooth_gps_status_no_device);
		gpsDeviceText.setText(device != null ? device : "");
		gpsModeSpinner.spinner.setEnabled(addOn && device != null);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_FIRST_USER with a data URI counts as a returned callback. RESULT_OK (-1), a
		// cancel or a missing URI take this path, and no token exchange is tried.
		if (resultCode != RESULT_FIRST_USER || data == null || data.getData() == null) {
			if (requestCode == 1) {
				runOnUiThread(new SettingsDialogThreeBisTask(this));
			} else if (requestCode == 2) {
				runOnUiThread(new SettingsDialogOneTask(this));
			}
			// Other request codes end here as well and are ignored.
			return;
		}
		final Uri callback = data.getData();
		// The token exchange is network I/O, so it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				// Runs on the worker thread, so every dialog below is posted back with
				// runOnUiThread.
				AppSettings settings = AppSettings.getInstance(context);
				if (requestCode == 1) {
					try {
						// The verifier comes from the callback's query string. The consumer must
						// still hold the request token set up before the browser step, and it does
						// because the consumer is static.
						twitterProvider.retrieveAccessToken(twitterConsumer, callback.getQueryParameter("oauth_verifier"));
						settings.setTwitterToken(twitterConsumer.getToken());
						settings.setTwitterTokenSecret(twitterConsumer.getTokenSecret());
						runOnUiThread(new SettingsDialogZeroTask(SettingsActivity.this));
					} catch (Exception e) {
						runOnUiThread(new SettingsDialogThreeTask(SettingsActivity.this));
					}
				} else if (requestCode == 2) {
					try {
						// The code from the callback, the app secret and the same redirect URL are
						// exchanged for the token that is stored. Any exception shows dialog 1.
						settings.setFacebookAccessToken(facebookApi.fetchAccessToken(callback.getQueryParameter("code"), FACEBOOK_APP_SECRET, FACEBOOK_REDIRECT));
						runOnUiThread(new SettingsDialogTwoTask(SettingsActivity.this));
					} catch (Exception e) {
						runOnUiThread(new SettingsDialogOneTask(SettingsActivity.this));
					}
				}
			}
		}.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 2 report success for Twitter and Facebook, 3 and 1 report their failures, 4 is
		// a GPS connection failure and 5 is the no-paired-devices prompt. Any other id falls
		// through to the superclass.
		switch (id) {
			case 0:
				return new OkDialog(this, R.string.twitter_mode, R.string.settings_twitter_authorized_dialog_text);
			case 1:
				return new OkDialog(this, R.string.facebook_mode, R.string.settings_facebook_failed_dialog_text);
			case 2:
				return new OkDialog(this, R.string.facebook_mode, R.string.settings_facebook_authorized_dialog_text);
			case 3:
				return new OkDialog(this, R.string.twitter_mode, R.string.settings_twitter_failed_dialog_text);
			case 4:
				return new OkDialog(this, R.string.logger_gps_connection_failure_dialog_title, R.string.bluetooth_gps_status_add_on_invalid);
			case 5:
				return new OkCancelDialog(this, R.string.bluetooth_gps_no_paired_devices_dialog_title,
						R.string.bluetooth_gps_no_paired_devices_dialog_text, new BluetoothSettingsClickListener(this), null);
			default:
				return super.onCreateDialog(id);
		}
	}
}
