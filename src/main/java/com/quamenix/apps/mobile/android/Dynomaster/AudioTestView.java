/*
 * Extends a setting spinner row with a centered test button that plays the saved audio mode. Beep
 * mode goes through the shared sound player. Speech mode goes through a text-to-speech manager
 * that is fetched on the first speech test and reused on later clicks. When the view is finalized,
 * the manager is shut down through its static method, but only if a speech test ever obtained it.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quamenix.apps.mobile.android.Dynomaster.sound.SoundPlayer;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.tts.TtsManager;

final class AudioTestView extends SettingSpinnerRow implements android.view.View.OnClickListener {
	
	/**
	 * Stays null until the first speech test, so finalize only calls shutdown if a speech test
	 * actually ran.
	 */
	private TtsManager speechEngine = null;
	
	private Context context;
	private SettingsActivity settingsActivity;

	public AudioTestView(final SettingsActivity settingsActivity, final Context context, final SettingOption setting) {
		super(settingsActivity, context, setting);
		
		this.settingsActivity = settingsActivity;
		this.context = context;
		
		final Resources resources = context.getResources();
		final String buttonText = resources.getString(R.string.test_audio_button);
		
		final Button b = new Button(context);
		b.setText(buttonText);
		b.setOnClickListener(this);
		
		// A horizontal layout with centered gravity holds the wrap-content button in the middle of
		// the row beneath the inherited spinner content.
		final LinearLayout hLayout = new LinearLayout(context);
		hLayout.setGravity(Gravity.CENTER_HORIZONTAL);	
		
		final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hLayout.addView(b, buttonParams);
		
		this.addView(hLayout);
	}
	
	protected final void finalize() throws Throwable {
		super.finalize();
		
		// Any exception from shutdown is swallowed so that finalization still completes.
		try {
			if(this.speechEngine != null) {
				TtsManager.shutdown();
				this.speechEngine = null;
			}
		} catch (Exception e) {
		}
	}
	
	public final void onClick(View v) {
		// The mode is read from settings on every click, so a newly saved mode is heard on the
		// next test without rebuilding the view.
		final SettingOption audioMode = AppSettings.getInstance(this.context).getAudioMode();
		
		if(audioMode == SettingOption.AudioMode_Beep) {
			SoundPlayer.getInstance(this.context).play();
		} else if(audioMode == SettingOption.AudioMode_Speech) {
			if(this.speechEngine == null) {
				this.speechEngine = TtsManager.getInstance(this.context);
			}
			
			// The spoken text is the string resource of the mode's value. Any mode other than beep
			// or speech makes no sound.
			this.speechEngine.speak(this.context.getResources().getString(audioMode.getValueRes()));
		}
	}
}
