package com.quamenix.apps.mobile.android.Dynomaster.twitter;

import java.util.ArrayList;
import java.util.Iterator;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Posts status updates on a background thread (TwitterPostTask), signed with OAuth 1.0a by the
 * user's access token and secret.
 */
public class TwitterClient {

	private static final String consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String consumerSecret = "YOUR_TWITTER_CONSUMER_SECRET";

	String suffix;
	String source;
	OAuthConsumer signer;
	/** Shared by the posts, which may run at the same time, and by the settings' OAuth provider. */
	public HttpClient httpClient;
	
	private boolean active = false;
	
	private ArrayList<TwitterListener> twitterListeners = new ArrayList<TwitterListener>();

	public TwitterClient() {
		HttpParams params = new BasicHttpParams();
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
	}

	public boolean isEnabled() {
		return active;
	}
	
	public void setEnabled(boolean active) {
		this.active = active;
	}
	
	public void setCredentials(String token, String secret) {
		signer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
		signer.setTokenWithSecret(token, secret);
	}
	
	public void setExtraMessage(String additionalText) {
		this.suffix = additionalText;
	}
	
	public void setAppName(String source) {
		this.source = source;
	}

	public void addTwitterListener(TwitterListener listener) {
		twitterListeners.add(listener);
	}
	
	public void removeTwitterListener(TwitterListener listener) {
		twitterListeners.remove(listener);
	}
	
	/**
	 * Listeners run on the calling thread, which may not be the UI thread.
	 */
	public void fireTwitterEvent(boolean success) {
		Iterator<TwitterListener> iter = twitterListeners.iterator();
		while (iter.hasNext()) {
			iter.next().onTwitterUpdate(success);
		}
	}
	
	/**
	 * Nothing is sent before setCredentials. Returns at once.
	 */
	public void postMessage(String twitterText) {
		if (signer != null) {
			new TwitterPostTask(this, twitterText).start();
		}
	}
}
