/*
 * Holds the app's settings in memory and saves them in a private preferences file named
 * appSettings. Construction first applies built-in defaults. For US or UK locales it then switches
 * units and the start and stop speeds to the mph values. After that it overwrites each field with
 * any stored value, so saved choices win over locale defaults. Enum settings are stored by
 * constant name and read back with valueOf, speeds are stored as floats, and the logger layout
 * package and Twitter fields are plain strings. Setters other than setLoggerLayout update their
 * field and commit it at once.
 */
package com.quamenix.apps.mobile.android.Dynomaster.configuration;

import static com.quamenix.apps.mobile.android.Dynomaster.Constants.LOGGER_LAYOUT_DEFAULT_PACKAGE;
import static com.quamenix.apps.mobile.android.Dynomaster.Constants.SPEED_100_MPH_MS;
import static com.quamenix.apps.mobile.android.Dynomaster.Constants.SPEED_10_MPH_MS;
import static com.quamenix.apps.mobile.android.Dynomaster.Constants.SPEED_160_KPH_MS;
import static com.quamenix.apps.mobile.android.Dynomaster.Constants.SPEED_20_KPH_MS;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.Locale;

public final class SettingsHelper {

	private static SettingsHelper settingsHelper = null;

	/**
	 * These starting values are only fallbacks. The constructor may swap units and speeds for the
	 * locale and then replaces any field that has a stored value.
	 */
	private Settings orientationMode = Settings.OrientationMode_Sensor;
	private Settings startMode = Settings.StartMode_Delayed;
	private Settings stopMode = Settings.StopMode_QuarterMile;
	private Settings audioMode = Settings.AudioMode_Speech;
	private Settings tipsMode = Settings.TipsMode_On;
	private Settings unitsMode = Settings.UnitsMode_Metric;
	private Settings twitterMode = Settings.TwitterMode_Off;
	private Settings pocketMode = Settings.PocketMode_Off;

	private float startSpeed = SPEED_20_KPH_MS;
	private float stopSpeed = SPEED_160_KPH_MS;

	private Settings loggerLayout = Settings.LoggerLayout_Default;

	private String loggerLayoutPackageName = null;
	
	/**
	 * These three fall back to string resources from the Context when nothing is stored.
	 */
	private String twitterUsername;
	private String twitterPassword;
	private String twitterAdditionalText;	

	private SharedPreferences appSettings = null;

	private boolean demo = false;

	protected SettingsHelper(Context context) {

		appSettings = context.getSharedPreferences("appSettings",
				Context.MODE_PRIVATE);

		// Set US/UK specific defaults
		if (Locale.getDefault().getDisplayCountry()
				.equals(Locale.US.getDisplayCountry())
				|| Locale.getDefault().getDisplayCountry()
						.equals(Locale.UK.getDisplayCountry())) {

			// Reached when the default locale's display country equals that of Locale.US or
			// Locale.UK. With nothing stored, units end as UnitsMode_English, startSpeed as 4.4704
			// and stopSpeed as 44.704 m/s.
			unitsMode = Settings.UnitsMode_English;

			startSpeed = SPEED_10_MPH_MS;
			stopSpeed = SPEED_100_MPH_MS;
		}

		loggerLayoutPackageName = appSettings.getString(
				"loggerLayoutPackageName", LOGGER_LAYOUT_DEFAULT_PACKAGE);

		// valueOf needs the exact constant name. A stored string that matches no Settings constant
		// throws IllegalArgumentException, and construction fails.
		orientationMode = Settings.valueOf(appSettings.getString(
				"orientationMode", orientationMode.toString()));

		startMode = Settings.valueOf(appSettings.getString("startMode",
				startMode.toString()));

		stopMode = Settings.valueOf(appSettings.getString("stopMode",
				stopMode.toString()));

		audioMode = Settings.valueOf(appSettings.getString("audioMode",
				audioMode.toString()));

		tipsMode = Settings.valueOf(appSettings.getString("tipsMode",
				tipsMode.toString()));

		unitsMode = Settings.valueOf(appSettings.getString("unitsMode",
				unitsMode.toString()));

		twitterMode = Settings.valueOf(appSettings.getString("twitterMode",
				twitterMode.toString()));
		
		pocketMode = Settings.valueOf(appSettings.getString("pocketMode",
				pocketMode.toString()));		

		startSpeed = appSettings.getFloat("startSpeed", startSpeed);

		stopSpeed = appSettings.getFloat("stopSpeed", stopSpeed);
		
		twitterUsername = appSettings.getString("twitterUsername", context
				.getResources().getString(R.string.twitter_username_default));
		
		twitterPassword = appSettings.getString("twitterPassword", context
				.getResources().getString(R.string.twitter_password_default));
		
		twitterAdditionalText = appSettings.getString("twitterAdditionalText", context
				.getResources().getString(R.string.twitter_additional_text_default));
	}

	/**
	 * Lazily builds the single instance. The first Context is used for preferences and resource
	 * defaults, and later ones are ignored.
	 */
	public static SettingsHelper getInstance(Context context) {

		if (settingsHelper == null) {

			settingsHelper = new SettingsHelper(context);
		}
		return settingsHelper;
	}

	public boolean isDemo() {
		return demo;
	}

	public Settings getOrientationMode() {
		return orientationMode;
	}

	/**
	 * Saves the constant's declared name, because Settings does not override toString. A null
	 * argument throws before anything is written.
	 */
	public void setOrientationMode(Settings orientationMode) {
		this.orientationMode = orientationMode;
		update("orientationMode", orientationMode.toString());
	}

	public Settings getLoggerLayout() {
		return loggerLayout;
	}

	public void setLoggerLayout(Settings loggerLayout) {
		this.loggerLayout = loggerLayout;
	}

	public String getLoggerLayoutPackageName() {
		return loggerLayoutPackageName;
	}

	public void setLoggerLayoutPackageName(String loggerLayoutPackageName) {

		this.loggerLayoutPackageName = loggerLayoutPackageName;
		update("loggerLayoutPackageName", loggerLayoutPackageName);
	}

	public Settings getTwitterMode() {
		return twitterMode;
	}

	public void setTwitterMode(Settings twitterMode) {
		this.twitterMode = twitterMode;
		update("twitterMode", twitterMode.toString());
	}
	
	public Settings getPocketMode() {
		return pocketMode;
	}

	public void setPocketMode(Settings pocketMode) {
		this.pocketMode = pocketMode;
		update("pocketMode", pocketMode.toString());
	}	

	public Settings getStartMode() {
		return startMode;
	}

	public void setStartMode(Settings startMode) {
		this.startMode = startMode;
		update("startMode", startMode.toString());
	}

	public Settings getStopMode() {
		return stopMode;
	}

	public void setStopMode(Settings stopMode) {
		this.stopMode = stopMode;
		update("stopMode", stopMode.toString());
	}

	public Settings getAudioMode() {
		return audioMode;
	}

	public void setAudioMode(Settings audioMode) {
		this.audioMode = audioMode;
		update("audioMode", audioMode.toString());
	}

	public Settings getTipsMode() {
		return tipsMode;
	}

	public void setTipsMode(Settings tipsMode) {
		this.tipsMode = tipsMode;
		update("tipsMode", tipsMode.toString());
	}

	public Settings getUnitsMode() {
		return unitsMode;
	}

	/**
	 * Only unitsMode changes here, so stored start and stop speeds keep their values when units
	 * are switched.
	 */
	public void setUnitsMode(Settings unitsMode) {
		this.unitsMode = unitsMode;
		update("unitsMode", unitsMode.toString());
	}

	public float getStartSpeed() {
		return startSpeed;
	}

	public void setStartSpeed(float startSpeed) {
		this.startSpeed = startSpeed;
		update("startSpeed", startSpeed);
	}

	public float getStopSpeed() {
		return stopSpeed;
	}

	public String getTwitterUsername() {
		return twitterUsername;
	}

	public void setTwitterUsername(String twitterUsername) {
		this.twitterUsername = twitterUsername;
		update("twitterUsername", twitterUsername);
	}

	public String getTwitterPassword() {
		return twitterPassword;
	}

	public void setTwitterPassword(String twitterPassword) {
		this.twitterPassword = twitterPassword;
		update("twitterPassword", twitterPassword);
	}

	public String getTwitterAdditionalText() {
		return twitterAdditionalText;
	}

	public void setTwitterAdditionalText(String twitterAdditionalText) {
		this.twitterAdditionalText = twitterAdditionalText;
		update("twitterAdditionalText", twitterAdditionalText);
	}	

	public void setStopSpeed(float stopSpeed) {
		this.stopSpeed = stopSpeed;
		update("stopSpeed", stopSpeed);
	}

	private void update(String name, String value) {

		SharedPreferences.Editor editor = appSettings.edit();
		editor.putString(name, value);
		// commit writes synchronously before the setter returns, and its result is not checked.
		editor.commit();
	}

	/**
	 * Only the two speed setters use this overload; it differs from the string overload only in
	 * calling putFloat.
	 */
	private void update(String name, float value) {

		SharedPreferences.Editor editor = appSettings.edit();
		editor.putFloat(name, value);
		editor.commit();
	}

	/**
	 * Returns the live preferences object. Writes made through it do not update the fields cached
	 * here, and the singleton is never rebuilt to reread them.
	 */
	public SharedPreferences getPreferences() {
		return appSettings;
	}
}
