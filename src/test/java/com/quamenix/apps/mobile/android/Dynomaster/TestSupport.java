package com.quamenix.apps.mobile.android.Dynomaster;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric keeps the app's classes, and so their static singletons, from one test to the next
 * while each test gets a new application. reset() clears those singletons, so that each test reads
 * its own application's preferences and resources.
 */
final class TestSupport {

	private static final PrintStream STDERR = System.err;

	private static final String[] SINGLETONS = {
		"settings.AppSettings", "settings.ProfileSettings", "tips.TipProvider", "tips.TipsHelper",
		"storage.KmlTags", "sound.SoundPlayer", "tts.TtsManager", "tts.SpeechClient", "audio.BeepClient",
		"configuration.SettingsHelper", "configuration.ProfileHelper",
	};

	private TestSupport() {
	}

	static void reset() {
		// LaunchActivity sends stderr to err.txt; the test run keeps its own.
		System.setErr(STDERR);
		for (String name : SINGLETONS) {
			try {
				Class<?> type = Class.forName("com.quamenix.apps.mobile.android.Dynomaster." + name);
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
							&& !field.getType().isPrimitive()) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			} catch (ClassNotFoundException e) {
				// not in the build
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
	}
}
