/*
 * Builds the Twitter row of the settings screen by inflating a layout that holds an
 * additional-text field and an authorize button. It stores the field on the settings activity so
 * other code there can reach it, and it acts as the listener for both controls. The field is
 * filled from the saved preference, or from the resource default when none is saved. It is enabled
 * only when the Twitter mode setting is on, and clicking the button starts a TwitterAuthThread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

/**
 * The view for Twitter settings.
 *
 */
final class TwitterSettingsView extends SettingSpinnerRow implements View.OnClickListener, View.OnTouchListener {
	private SettingsActivity activity;
	
	public TwitterSettingsView(SettingsActivity a, Context context, SettingOption option) {
		super(a, context, option);
		this.activity = a;
		final String defaultAddtlText = context.getResources().getString(R.string.twitter_additional_text_default);
		String currentAddtlText = AppSettings.getInstance(context).getPreferences().getString("twitterAdditionalText", defaultAddtlText); 
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.twitter_settings_layout, null);
		activity.twitterInput = (EditText) v.findViewById(R.id.twitter_additional_text_edit);
		// The field starts unable to take focus by touch, so it does not grab focus while the row
		// is laid out; onTouch turns that on at the first touch.
		activity.twitterInput.setFocusableInTouchMode(false);
		activity.twitterInput.setOnTouchListener(this);
		((Button) v.findViewById(R.id.authorize_twitter_button)).setOnClickListener(this);
		if (currentAddtlText != null){
			activity.twitterInput.setText(currentAddtlText);
		}
		
		if (AppSettings.getInstance(context).getTwitterMode() == SettingOption.TwitterMode_On){
			activity.twitterInput.setEnabled(true);
		} else {
			activity.twitterInput.setEnabled(false);
		}
		
		this.addView(v);
	}

	/**
	 * Starts the Twitter authorization.
	 */
	@Override
	public void onClick(View v){
		(new TwitterAuthThread(activity)).start();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e){
		// Returning false lets the touch go on to the field's own handling, so the same touch can
		// then focus it.
		v.setFocusableInTouchMode(true);
		return false;
	}
}
