/*
 * Background thread that asks the shared Twitter provider for a request token with the static
 * consumer, then starts the OAuth authorization screen for result, passing service 1 and the
 * returned authorization URL.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;

final class TwitterAuthThread extends Thread {

	private SettingsActivity activity;

	TwitterAuthThread(SettingsActivity settingsActivity) {
		super();
		this.activity = settingsActivity;
	}

	@Override
	public final void run() {
		try {
			String authUrl = SettingsActivity.twitterProvider.retrieveRequestToken(SettingsActivity.twitterConsumer, "http://callback.example/twitter/");
			Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.OAUTH_AUTHORIZATION");
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.oath_service", 1);
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.oath_auth_url", authUrl);
			activity.startActivityForResult(intent, 1);
		} catch (Exception e) {
			// Any exception from the token request or the launch shows message 3 instead.
			activity.showMessageDialog(3);
		}

	}

}
