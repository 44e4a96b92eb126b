/*
 * Settings row for the stop speed. It inflates a layout with a numeric field, a unit label and a
 * seek bar, and stores the field and bar in the settings activity's summaryText and brightnessBar
 * fields. On every edit, the typed value is parsed, converted back from display units and saved to
 * AppSettings. Seek bar changes go to the activity's helper listener. Both controls are enabled
 * only while the stop mode is the speed mode.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

final class StopModeSettingsView extends SettingSpinnerRow implements
		TextWatcher, View.OnTouchListener {
	private SettingsActivity settingsActivity;

	public StopModeSettingsView(SettingsActivity activity, Context context,
			SettingOption option) {
		super(activity, context, option);
		this.settingsActivity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout settingView = (LinearLayout) inflater.inflate(
				R.layout.stop_mode_settings_layout, null);
		TextView labelText = null;
		float speed = AppSettings.getInstance(context).getStopSpeed();
		// The stored speed is converted to display units and rounded, so the field shows a whole
		// number.
		int speedValue = Math.round(UnitConversions.toDisplaySpeed(context,
				speed));

		labelText = (TextView) settingView
				.findViewById(R.id.stop_mode_settings_speed_edit);
		labelText.setText(Integer.toString(speedValue));
		activity.summaryText = labelText;
		activity.summaryText.addTextChangedListener(this);

		// Focus is turned off here and turned back on by onTouch, so the field only takes focus
		// after it is touched.
		activity.summaryText.setFocusableInTouchMode(false);
		activity.summaryText.setOnTouchListener(this);

		labelText = (TextView) settingView
				.findViewById(R.id.stop_mode_settings_speed_units_label);
		labelText.setText(UnitConversions.speedUnitLabel(context));

		activity.brightnessBar = (SeekBar) settingView
				.findViewById(R.id.stop_mode_settings_speed_seekbar);

		// English units give a bar from 0 to 21 with the stored speed divided by 4.4704; other
		// units give 0 to 17 with divisor 5.5555. For example, 13.4112 / 4.4704 = 3, so the bar
		// sits at step 3.
		if (AppSettings.getInstance(context).getUnitsMode() == SettingOption.UnitsMode_English) {
			activity.brightnessBar.setMax(21);
			activity.brightnessBar.setProgress(Math.round(speed / 4.4704f));
		} else {
			activity.brightnessBar.setMax(17);
			activity.brightnessBar.setProgress(Math.round(speed / 5.5555f));
		}
		activity.brightnessBar
				.setOnSeekBarChangeListener(activity.helper);

		if (AppSettings.getInstance(context).getStopMode() == SettingOption.StopMode_Speed) {
			activity.brightnessBar.setEnabled(true);
			activity.summaryText.setEnabled(true);
		} else {
			activity.brightnessBar.setEnabled(false);
			activity.summaryText.setEnabled(false);
		}

		this.addView(settingView);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Text that does not parse as a float throws, the catch discards the exception, and the
		// stored stop speed stays as it was.
		try {
			String text = settingsActivity.summaryText.getText().toString();
			float speed = UnitConversions.fromDisplaySpeed(Float.parseFloat(text),
					AppSettings.getInstance(settingsActivity.context).getUnitsMode());
			AppSettings.getInstance(settingsActivity.context).setStopSpeed(speed);
		} catch (Exception e) {
		}
	}

	/**
	 * Returning false leaves the event to the view's own touch handling after focus is allowed.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.setFocusableInTouchMode(true);
		return false;
	}
}
