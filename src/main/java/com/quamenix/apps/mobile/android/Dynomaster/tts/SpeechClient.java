/*
 * Speaks text through the platform text-to-speech engine, which is held in one static field.
 * getInstance lazily creates the single client, and its constructor starts the engine. speak
 * queues text behind earlier utterances and re-creates the engine if shutdown has cleared it;
 * speakThread does the same from a new thread.
 */
package com.quamenix.apps.mobile.android.Dynomaster.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class SpeechClient implements TextToSpeech.OnInitListener {
	private Context context;
	private boolean active;
	
	private static SpeechClient speechClient = null;
	
	private static TextToSpeech tts = null;
	
	protected SpeechClient(Context context) {
		this.context = context;

		init();
	}
	
	private void init() {
		// The engine starts up asynchronously and reports back through onInit, which logs the
		// status code and sets the language.
		tts = new TextToSpeech(context, this);
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * The context passed on the first call is kept, and later calls return the same client
	 * whatever context they pass.
	 */
	public static SpeechClient getInstance(Context context) {
		if (speechClient == null) {
			speechClient = new SpeechClient(context);
		}
		
		return speechClient;
	}
	
	public void speak(String speech) {
		
		try {
			synchronized (SpeechClient.class) {
				if (tts == null) {
					init();	
				}
			}
			
			// QUEUE_ADD plays this text after anything still queued instead of cutting it off. Any
			// exception is printed and swallowed, so callers never see a failure.
			tts.speak(speech, TextToSpeech.QUEUE_ADD, null);
		} catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	public void speakThread(String speech) {
		PlaySpeechThread thread = new PlaySpeechThread(speech);
		thread.start();
	}

	class PlaySpeechThread extends Thread {
		private String speech;
		
		public PlaySpeechThread(String speech) {
			this.speech = speech;
		}
		
		public void run() {
			speak(speech);
		}
	}

	public void onInit(int status) {
		Log.d(this.getClass().getSimpleName(), "TTS initialization status " + status);
		// Read once into a local because shutdown may null the field before this asynchronous
		// callback arrives.
		TextToSpeech engine = tts;
		if (status == TextToSpeech.SUCCESS && engine != null) {
			engine.setLanguage(Locale.getDefault());
		}
	}

	public void shutdown() {
		if (tts != null) {
			tts.shutdown();
		}
		
		tts = null;		
	}
	
}
