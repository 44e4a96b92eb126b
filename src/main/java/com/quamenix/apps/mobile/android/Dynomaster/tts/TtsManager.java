package com.quamenix.apps.mobile.android.Dynomaster.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsManager implements TextToSpeech.OnInitListener {

	/**
	 * One manager per process. The context given on the first getInstance call is kept, and later
	 * calls ignore theirs.
	 */
	private static TtsManager instance = null;
	private Context context;

	private boolean enabled;

	/**
	 * This is static, so shutdown can release the engine without an instance. speak and
	 * setEnabled(true) recreate it when it is null.
	 */
	private static TextToSpeech tts = null;

	private TtsManager(Context context) {
		this.context = context;
		initTts();
	}

	/**
	 * Get the singleton instance of the manager
	 */
	public static TtsManager getInstance(Context context) {
		if (instance == null) {
			instance = new TtsManager(context);
		}
		return instance;
	}

	/**
	 * Shut down the tts engine
	 */
	public static void shutdown() {
		if (tts != null) {
			tts.shutdown();
		}
		tts = null;
	}
	
	/**
	 * Starts the TTS engine
	 */
	private void initTts() {
		try {
			tts = new TextToSpeech(context, this);
		} catch (Throwable t) {
			tts = null;
		}
	}

	/**
	 * Speak the given message
	 * 
	 * @param string
	 *            - message to speak
	 */
	public final void speak(String string) {
		try {
			synchronized (TtsManager.class) {
				if (TtsManager.tts == null) {
					initTts();
				}
			}
			// QUEUE_ADD appends after messages already queued instead of interrupting them.
			TtsManager.tts.speak(string, TextToSpeech.QUEUE_ADD, null);
		} catch (Exception e) {
			Log.w(getClass().getSimpleName(), "Unable to speak message", e);
		}
	}

	/**
	 * Enable or disable this TTS manager; enabling starts the TTS engine if needed
	 * 
	 * @param enabled
	 *            - true to enable
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.enabled) {
			// Start the TTS engine if it isn't running
			if (TtsManager.tts == null) {
				initTts();
			}
		}
	}

	/**
	 * Is this TTS manager enabled?
	 * 
	 * @return true if the TTS engine is enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Speak the given message asynchronously
	 */
	public final void speakAsync(String string) {
		SpeechThread st = new SpeechThread(this, string);
		st.start();
	}

	@Override
	public final void onInit(int status) {
		getClass().getSimpleName();
		String msg = "TTS initialization status " + status;
		TextToSpeech engine = tts;
		if (status == TextToSpeech.SUCCESS && engine != null) {
			engine.setLanguage(Locale.getDefault());
		}
	}
}
