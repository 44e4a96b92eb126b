/*
 * Runs one TtsManager.speak call on a separate thread, so the caller does not wait for the engine.
 */
package com.quamenix.apps.mobile.android.Dynomaster.tts;

final class SpeechThread extends Thread {

	private TtsManager owner;
	private String string;

	public SpeechThread(TtsManager owner, String string) {
		super();
		this.owner = owner;
		this.string = string;
	}

	@Override
	public final void run() {
		owner.speak(string);
	}
}
