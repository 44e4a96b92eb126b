/*
 * Receives the success flag that TwitterClient.fireTwitterEvent passes on.
 */
package com.quamenix.apps.mobile.android.Dynomaster.twitter;

public interface TwitterListener {

	public void onTwitterUpdate(boolean success);
	
}
