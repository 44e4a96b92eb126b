/*
 * Keeps the app's options in memory as one lazily created instance, loaded once from the private
 * "appSettings" preferences file and written back key by key as they change. The constructor first
 * picks locale-based defaults, then reads each persisted key over its default. Each setter updates
 * its field and then commits that single key. Getters return only the cached fields, so they show
 * what was loaded at construction plus changes made through the setters.
 */
package com.quamenix.apps.mobile.android.Dynomaster.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.Locale;

public final class AppSettings {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AppSettings instance = null;
	
	private SettingOption orientationMode = SettingOption.OrientationMode_Vertical;
	private SettingOption startMode = SettingOption.StartMode_Movement;
	private SettingOption stopMode = SettingOption.StopMode_QuarterMile;
	private SettingOption audioMode = SettingOption.AudioMode_Speech;
	private SettingOption tipsMode = SettingOption.TipsMode_On;
	private SettingOption unitsMode = SettingOption.UnitsMode_Metric;
	private SettingOption facebookMode = SettingOption.FacebookMode_Off;
	private SettingOption twitterMode = SettingOption.TwitterMode_Off;
	private SettingOption pocketMode = SettingOption.PocketMode_Off;
	private SettingOption gpsMode = SettingOption.GPSMode_Internal;
	
	/**
	 * Defaults used when nothing is stored; in a US or UK locale the constructor swaps them for
	 * other values before the stored ones are read.
	 */
	private float startSpeed = 5.5555f;
	private float stopSpeed = 44.4444f;
	
	private SettingOption loggerLayout = SettingOption.LoggerLayout_Default;
	private String loggerLayoutPackageName = "com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default";
	
	private int preferredSetupType = 0;
	
	private String facebookAccessToken;
	private String facebookAdditionalText;
	private String twitterToken;
	private String twitterTokenSecret;
	private String twitterAdditionalText;
	private String bluetoothGPS;
	
	/**
	 * Opened once in the constructor; every save helper writes through it.
	 */
	private SharedPreferences preferences = null;
	
	private boolean enabled = false;
	
	private AppSettings(Context context) {
		
		preferences = context.getSharedPreferences("appSettings", Context.MODE_PRIVATE);
		
		// Matches by the country's display name in the current locale, so the device default must
		// name the same country as US or UK. The branch runs before any stored value is read, so a
		// saved unitsMode or speed still wins, and the speeds set here become the fallbacks passed
		// to getFloat below.
		if (Locale.getDefault().getDisplayCountry().equals(Locale.US.getDisplayCountry()) ||
				Locale.getDefault().getDisplayCountry().equals(Locale.UK.getDisplayCountry())) {
			
			unitsMode = SettingOption.UnitsMode_English;
			
			startSpeed = 4.4704f;
			stopSpeed = 44.704f;
		}
		
		// Each read sits in its own try, so one bad entry leaves only that field at its default. A
		// bad entry is either a value stored under the key with another type, which makes
		// SharedPreferences throw ClassCastException, or a name that valueOf does not recognise.
		try {
			loggerLayoutPackageName = preferences.getString("loggerLayoutPackageName", "com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default");
		}
		catch (Exception ex) {}
		
		try {
			// Options are stored by constant name. A stored "OrientationMode_Sensor" parses back
			// to that constant, while the name of a renamed or removed constant fails valueOf and
			// keeps the default.
			orientationMode = SettingOption.valueOf(preferences.getString("orientationMode", orientationMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			startMode = SettingOption.valueOf(preferences.getString("startMode", startMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			stopMode = SettingOption.valueOf(preferences.getString("stopMode", stopMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			audioMode = SettingOption.valueOf(preferences.getString("audioMode", audioMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			tipsMode = SettingOption.valueOf(preferences.getString("tipsMode", tipsMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			unitsMode = SettingOption.valueOf(preferences.getString("unitsMode", unitsMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			facebookMode = SettingOption.valueOf(preferences.getString("facebookMode", facebookMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			twitterMode = SettingOption.valueOf(preferences.getString("twitterMode", twitterMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			pocketMode = SettingOption.valueOf(preferences.getString("pocketMode", pocketMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			gpsMode = SettingOption.valueOf(preferences.getString("gpsMode", gpsMode.toString()));
		}
		catch (Exception ex) {}
		
		try {
			startSpeed = preferences.getFloat("startSpeed", startSpeed);
		}
		catch (Exception ex) {}
		
		try {
			stopSpeed = preferences.getFloat("stopSpeed", stopSpeed);
		}
		catch (Exception ex) {}
		
		try {
			// The null default means a missing entry leaves the field null, so callers must handle
			// null.
			facebookAccessToken = preferences.getString("facebookAccessToken", null);
		}
		catch (Exception ex) {}
		
		try {
			// The default comes from a string resource, so it follows the device language until a
			// value is saved.
			facebookAdditionalText = preferences.getString("facebookAdditionalText", context.getResources().getString(R.string.facebook_additional_text_default));
		}
		catch (Exception ex) {}
		
		try {
			twitterToken = preferences.getString("twitterToken", null);
		}
		catch (Exception ex) {}
		
		try {
			twitterTokenSecret = preferences.getString("twitterTokenSecret", null);
		}
		catch (Exception ex) {}
		
		try {
			twitterAdditionalText = preferences.getString("twitterAdditionalText", context.getResources().getString(R.string.twitter_additional_text_default));
		}
		catch (Exception ex) {}
		
		try {
			bluetoothGPS = preferences.getString("bluetoothGPS", null);
		}
		catch (Exception ex) {}
		
		try {
			preferredSetupType = preferences.getInt("preferredSetupType", 0);
		}
		catch (Exception ex) {}
	}
	
	/**
	 * The context passed on the first call opens the preferences file and resolves resource
	 * defaults; later calls return the same object and ignore their argument.
	 */
	public static AppSettings getInstance(Context context) {
		
		if (instance == null) {
			instance = new AppSettings(context);
		}
		
		return instance;
	}
	
	/**
	 * Each save helper commits synchronously on the calling thread, writing one key per call.
	 */
	private void saveFloat(String key, float value) {
		
		SharedPreferences.Editor spEditor = preferences.edit();
		spEditor.putFloat(key, value);
		spEditor.commit();
	}
	
	private void saveInt(String key, int value) {
		
		SharedPreferences.Editor spEditor = preferences.edit();
		spEditor.putInt(key, value);
		spEditor.commit();
	}
	
	/**
	 * A null value removes the key, so the next load falls back to that key's default.
	 */
	private void saveString(String key, String value) {
		
		SharedPreferences.Editor spEditor = preferences.edit();
		spEditor.putString(key, value);
		spEditor.commit();
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns the backing store itself; writes made directly through it do not update this
	 * object's cached fields, which only the setters change.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}
	
	public SettingOption getLoggerLayout() {
		return loggerLayout;
	}

	public String getLoggerLayoutPackageName() {
		return loggerLayoutPackageName;
	}
	
	public void setLoggerLayoutPackageName(String loggerLayoutPackageName) {
		
		this.loggerLayoutPackageName = loggerLayoutPackageName;
		
		saveString("loggerLayoutPackageName", loggerLayoutPackageName);
	}
	
	public SettingOption getOrientationMode() {
		return orientationMode;
	}

	/**
	 * Stores the constant's name so that valueOf in the constructor can restore it; the argument
	 * must be non-null for toString.
	 */
	public void setOrientationMode(SettingOption orientationMode) {
		
		this.orientationMode = orientationMode;
		
		saveString("orientationMode", orientationMode.toString());
	}

	public SettingOption getStartMode() {
		return startMode;
	}

	public void setStartMode(SettingOption startMode) {
		
		this.startMode = startMode;
		
		saveString("startMode", startMode.toString());
	}

	public SettingOption getStopMode() {
		return stopMode;
	}

	public void setStopMode(SettingOption stopMode) {
		
		this.stopMode = stopMode;
		
		saveString("stopMode", stopMode.toString());
	}

	public SettingOption getAudioMode() {
		return audioMode;
	}

	public void setAudioMode(SettingOption audioMode) {
		
		this.audioMode = audioMode;
		
		saveString("audioMode", audioMode.toString());
	}

	public SettingOption getTipsMode() {
		return tipsMode;
	}

	public void setTipsMode(SettingOption tipsMode) {
		
		this.tipsMode = tipsMode;
		
		saveString("tipsMode", tipsMode.toString());
	}

	public SettingOption getUnitsMode() {
		return unitsMode;
	}

	public void setUnitsMode(SettingOption unitsMode) {
		
		this.unitsMode = unitsMode;
		
		saveString("unitsMode", unitsMode.toString());
	}
	
	public SettingOption getFacebookMode() {
		return facebookMode;
	}

	public void setFacebookMode(SettingOption facebookMode) {
		
		this.facebookMode = facebookMode;
		
		saveString("facebookMode", facebookMode.toString());
	}

	public SettingOption getTwitterMode() {
		return twitterMode;
	}

	public void setTwitterMode(SettingOption twitterMode) {
		
		this.twitterMode = twitterMode;
		
		saveString("twitterMode", twitterMode.toString());
	}

	public SettingOption getPocketMode() {
		return pocketMode;
	}

	public void setPocketMode(SettingOption pocketMode) {
		
		this.pocketMode = pocketMode;
		
		saveString("pocketMode", pocketMode.toString());
	}

	public SettingOption getGpsMode() {
		return gpsMode;
	}

	public void setGpsMode(SettingOption gpsMode) {
		
		this.gpsMode = gpsMode;
		
		saveString("gpsMode", gpsMode.toString());
	}

	public float getStartSpeed() {
		return startSpeed;
	}

	/**
	 * Saved with putFloat to match the getFloat read in the constructor. A value of another type
	 * under this key would make that read fail and keep the default.
	 */
	public void setStartSpeed(float startSpeed) {
		
		this.startSpeed = startSpeed;
		
		saveFloat("startSpeed", startSpeed);
	}

	public float getStopSpeed() {
		return stopSpeed;
	}

	public void setStopSpeed(float stopSpeed) {
		
		this.stopSpeed = stopSpeed;
		
		saveFloat("stopSpeed", stopSpeed);
	}
	
	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}

	/**
	 * Passing null clears the stored entry through saveString, so the next load yields null again.
	 */
	public void setFacebookAccessToken(String facebookAccessToken) {
		
		this.facebookAccessToken = facebookAccessToken;
		
		saveString("facebookAccessToken", facebookAccessToken);
	}
	
	public String getFacebookAdditionalText() {
		return facebookAdditionalText;
	}
	
	/**
	 * Saving null removes the entry, so the next load brings back the resource default text.
	 */
	public void setFacebookAdditionalText(String facebookAdditionalText) {
		
		this.facebookAdditionalText = facebookAdditionalText;
		
		saveString("facebookAdditionalText", facebookAdditionalText);
	}

	public String getTwitterToken() {
		return twitterToken;
	}

	public void setTwitterToken(String twitterToken) {
		
		this.twitterToken = twitterToken;
		
		saveString("twitterToken", twitterToken);
	}

	public String getTwitterTokenSecret() {
		return twitterTokenSecret;
	}

	public void setTwitterTokenSecret(String twitterTokenSecret) {
		
		this.twitterTokenSecret = twitterTokenSecret;
		
		saveString("twitterTokenSecret", twitterTokenSecret);
	}

	public String getTwitterAdditionalText() {
		return twitterAdditionalText;
	}
	
	public void setTwitterAdditionalText(String twitterAdditionalText) {
		
		this.twitterAdditionalText = twitterAdditionalText;
		
		saveString("twitterAdditionalText", twitterAdditionalText);
	}
	
	public String getBluetoothGPS() {
		return bluetoothGPS;
	}

	public void setBluetoothGPS(String bluetoothGPS) {
		
		this.bluetoothGPS = bluetoothGPS;
		
		saveString("bluetoothGPS", bluetoothGPS);
	}
	
	public int getPreferredSetupType() {
		return preferredSetupType;
	}
	
	public void setPreferredSetupType(int preferredSetupType) {
		
		this.preferredSetupType = preferredSetupType;
		
		// stored as an int so that getInt in the constructor can read it back
		saveInt("preferredSetupType", preferredSetupType);
	}
}
