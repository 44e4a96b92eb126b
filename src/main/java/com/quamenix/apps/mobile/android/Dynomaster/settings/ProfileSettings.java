/*
 * Holds the user's profile text and picture reference as one lazily created instance backed by the
 * private "profileSettings" preferences file. The constructor loads all four fields once, taking
 * text defaults from string resources and null for the picture. Each setter updates its field and
 * commits that key at once.
 */
package com.quamenix.apps.mobile.android.Dynomaster.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public final class ProfileSettings {

	private static ProfileSettings instance = null;
	
	private String name = null;
	private String trackCred = null;
	private String webSite = null;
	private String profilePic = null;
	
	private SharedPreferences preferences = null;
	
	private ProfileSettings(Context context) {
		
		preferences = context.getSharedPreferences("profileSettings", Context.MODE_PRIVATE);
		
		// Unlike the app settings loader, these reads are not wrapped in a try. A value stored
		// under one of these keys with another type therefore throws from the constructor and from
		// getInstance.
		name = preferences.getString("name", context.getResources().getString(R.string.edit_profile_name_default));
		trackCred = preferences.getString("trackCred", context.getResources().getString(R.string.edit_profile_track_cred_default));
		webSite = preferences.getString("webSite", context.getResources().getString(R.string.edit_profile_web_site_default));
		profilePic = preferences.getString("profilePic", null);
	}
	
	public static ProfileSettings getInstance(Context context) {
		
		if (instance == null) {
			instance = new ProfileSettings(context);
		}
		
		return instance;
	}
	
	/**
	 * A null value removes the key, so the next load returns the default again; for the name,
	 * track and web site that default is the resource text.
	 */
	private void saveString(String key, String value) {
		
		SharedPreferences.Editor spEditor = preferences.edit();
		spEditor.putString(key, value);
		spEditor.commit();
	}
	
	public final String getProfilePic() {
		return profilePic;
	}
	
	public final void setProfilePic(String profilePic) {
		
		this.profilePic = profilePic;
		
		saveString("profilePic", profilePic);
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		
		this.name = name;
		
		saveString("name", name);
	}
	
	public final String getTrackCred() {
		return trackCred;
	}

	public final void setTrackCred(String trackCred) {
		
		this.trackCred = trackCred;
		
		saveString("trackCred", trackCred);
	}
	
	public final String getWebSite() {
		return webSite;
	}

	public final void setWebSite(String webSite) {
		
		this.webSite = webSite;
		
		saveString("webSite", webSite);
	}
}
