/*
 * Settings row that adds a Facebook extra-text field and an authorize button under the spinner
 * inherited from SettingSpinnerRow. The constructor fills the field from the
 * facebookAdditionalText preference, falling back to the string resource default, and stores the
 * field in the activity's facebookInput. Each click on the authorize button starts a new
 * FacebookAuthThread.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

final class FacebookSettingsView extends SettingSpinnerRow implements
		View.OnClickListener, View.OnTouchListener {

	private SettingsActivity activity;

	public FacebookSettingsView(SettingsActivity c, Context context,
			SettingOption option) {
		super(c, context, option);

		activity = c;

		String defaultValue = context.getResources().getString(
				R.string.facebook_additional_text_default);
		String prefVal = AppSettings.getInstance(context).getPreferences()
				.getString("facebookAdditionalText", defaultValue);
		LinearLayout resultsView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.facebook_settings_layout, null);

		activity.facebookInput = (EditText) resultsView
				.findViewById(R.id.facebook_additional_text_edit);
		// The field starts unfocusable by touch; onTouch turns that on at the first touch and
		// returns false, so the touch is still handled normally.
		activity.facebookInput.setFocusableInTouchMode(false);
		activity.facebookInput.setOnTouchListener(this);

		Button authButton = (Button) resultsView
				.findViewById(R.id.authorize_facebook_button);
		authButton.setOnClickListener(this);

		if (prefVal != null) {
			activity.facebookInput.setText(prefVal);
		}

		// The field is editable only while Facebook mode is on.
		if (AppSettings.getInstance(context).getFacebookMode() == SettingOption.FacebookMode_On) {
			activity.facebookInput.setEnabled(true);
		} else {
			activity.facebookInput.setEnabled(false);
		}

		this.addView(resultsView);

	}

	@Override
	public final void onClick(View v) {
		new FacebookAuthThread(activity).start();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.setFocusableInTouchMode(true);
		return false;
	}

}
