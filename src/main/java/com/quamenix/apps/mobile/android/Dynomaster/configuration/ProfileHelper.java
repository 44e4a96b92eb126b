/*
 * Keeps the user's profile fields (name, trackCred, web site and picture URI) in memory, backed by
 * a private preferences file named profileSettings. The constructor reads every field once, taking
 * its default from a string resource, or null for the picture. Each setter then updates its field
 * and writes it to the file straight away, so getters never touch storage.
 */
package com.quamenix.apps.mobile.android.Dynomaster.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public final class ProfileHelper {

	private static ProfileHelper profileHelper = null;

	private String name = null;
	private String trackCred = null;
	private String webSite = null;
	private String profilePic = null;

	private SharedPreferences profileSettings = null;

	protected ProfileHelper(Context context) {

		profileSettings = context.getSharedPreferences("profileSettings",
				Context.MODE_PRIVATE);

		name = profileSettings.getString("name", context.getResources()
				.getString(R.string.edit_profile_name_default));

		trackCred = profileSettings.getString("trackCred", context
				.getResources()
				.getString(R.string.edit_profile_track_cred_default));

		webSite = profileSettings.getString("webSite", context.getResources()
				.getString(R.string.edit_profile_web_site_default));

		// There is no resource default here, so a profile with no stored picture returns null.
		profilePic = profileSettings.getString("profilePic", null);
	}

	/**
	 * The first call's Context builds the only instance, and later Contexts are ignored.
	 */
	public static ProfileHelper getInstance(Context context) {

		if (profileHelper == null) {

			profileHelper = new ProfileHelper(context);
		}
		return profileHelper;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {

		this.profilePic = profilePic;
		update("profilePic", profilePic);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		update("name", name);
	}

	public String getTrackCred() {
		return trackCred;
	}

	public void setTrackCred(String trackCred) {
		this.trackCred = trackCred;
		update("trackCred", trackCred);
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
		update("webSite", webSite);
	}

	private void update(String name, String value) {

		SharedPreferences.Editor editor = profileSettings.edit();
		editor.putString(name, value);
		// commit writes synchronously, so the setter returns only after the save has finished or
		// failed; its result is not checked.
		editor.commit();
	}

	private void update(String name, boolean value) {

		SharedPreferences.Editor editor = profileSettings.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
}
