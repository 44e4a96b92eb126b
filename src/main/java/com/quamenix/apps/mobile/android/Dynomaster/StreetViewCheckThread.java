/*
 * Background check of imagery at the run's coordinates. An HTTP GET built from the activity's
 * latitude and longitude sets status 15 unless the server answers 404 or the request throws; both
 * of those set 16.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class StreetViewCheckThread extends Thread {

	private RunAnalysisActivity activity;

	StreetViewCheckThread(RunAnalysisActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		final HttpClient httpClient = new DefaultHttpClient();
		final HttpGet placesCheck = new HttpGet("http://cbk0.google.com/cbk?output=thumbnail&w=100&h=100&ll="
				+ this.activity.latitude + "," + this.activity.longitude);

		try {
			HttpResponse response = httpClient.execute(placesCheck);
			// Only a 404 counts as unavailable. Any other status code, including other errors,
			// sets 15.
			if (response.getStatusLine().getStatusCode() == 404) {
				activity.setStreetViewStatus(16);
			} else {
				activity.setStreetViewStatus(15);
			}
		} catch (Exception e) {
			activity.setStreetViewStatus(16);
		}
		
	}
}
