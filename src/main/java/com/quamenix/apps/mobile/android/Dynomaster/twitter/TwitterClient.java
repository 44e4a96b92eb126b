package com.quamenix.apps.mobile.android.Dynomaster.twitter;

import java.util.ArrayList;
import java.util.Iterator;

import winterwell.jtwitter.Twitter;

/**
 * Posts status updates on a background thread and reports each outcome to the registered
 * listeners.
 */
public class TwitterClient {

	private String username;
	private String password;
	private String additionalText;
	private String source;
	
	private boolean active = false;
	
	private ArrayList<TwitterListener> twitterListeners = new ArrayList<TwitterListener>();

	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getAdditionalText() {
		return additionalText;
	}
	
	public void setAdditionalText(String additionalText) {
		this.additionalText = additionalText;
	}
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void addTwitterListener(TwitterListener listener) {
		twitterListeners.add(listener);
	}
	
	public void removeTwitterListener(TwitterListener listener) {
		twitterListeners.remove(listener);
	}
	
	/**
	 * When called from SendTwitterThread, listeners run on that background thread, not the UI
	 * thread.
	 */
	public void fireTwitterEvent(boolean success) {
		Iterator<TwitterListener> iter = twitterListeners.iterator();
		while (iter.hasNext()) {
			iter.next().onTwitterUpdate(success);
		}
	}
	
	/**
	 * Nothing is sent, and no listener is told, unless username, password and additionalText are
	 * all non-null. source may be null.
	 */
	public void send(String twitterText) {
		
		if (username != null && password != null && additionalText != null) {
			SendTwitterThread thread = new SendTwitterThread(twitterText);
			thread.start();
		}
	}

	class SendTwitterThread extends Thread {

		private String twitterText;
		
		public SendTwitterThread(String twitterText) {
			this.twitterText = twitterText;
		}
		
		public void run() {
			Twitter twitter = new Twitter(username, password);
			twitter.setSource(source);
			
			
			StringBuffer twitterBuffer = new StringBuffer(twitterText);
			twitterBuffer.append(" ");
			// A blank additionalText such as "  " passes the null check in send() but is not
			// appended here.
			if (additionalText != null && additionalText.trim().length() != 0) {
				twitterBuffer.append(" ");
				twitterBuffer.append(additionalText);
			}
			
			// Listeners get true only after updateStatus returns. Any exception, network or login,
			// gives false.
			try {
				twitter.updateStatus(twitterBuffer.toString());
				fireTwitterEvent(true);
			} catch(Exception e) {
				fireTwitterEvent(false);
			}
		}
		
	}

}
