/*
 * Builds one settings row from a SettingOption: a white title and a spinner side by side in a
 * RelativeLayout, with a smaller black description below, stacked vertically on a translucent
 * text-field background. The spinner lists the localized value string of each option in the
 * setting's group and starts on the one matching the setting's current value. When the user picks
 * an entry, the row itself, as the spinner's listener, chooses the AppSettings setter by the
 * setting's title resource. It then adjusts related controls or views on the owning
 * SettingsActivity.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.KeyValue;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;

import java.util.List;

/**
 * An individual spinner view used by settings activity for presenting a text
 * label, a spinner, and an explanation.
 */
class SettingSpinnerRow extends LinearLayout implements OnItemSelectedListener {
	
	private SettingsActivity settings;
	
	/**
	 * Supplies the title, value and description strings and the option group. Its title resource
	 * also picks the branch taken in onItemSelected.
	 */
	private SettingOption setting;
	
	/**
	 * The row's actual spinner control.
	 */
	protected Spinner spinner;
	
	/**
	 * Backs the spinner. setAdapter replaces it, which also replaces the option strings the
	 * spinner shows.
	 */
	private ArrayAdapter adapter;
	
	public SettingSpinnerRow(final SettingsActivity settings, Context context, final SettingOption setting)
	{
		super(context);
		
		this.settings = settings;
		this.setting = setting;
		
		this.setBackgroundResource(R.drawable.textfield_default_translucent);
		
		final String title = context.getResources().getString(setting.getTitleRes());
		final String value = context.getResources().getString(setting.getValueRes());
		final String description = context.getResources().getString(setting.getInfoRes());
		
		// The loop keeps the last option whose string equals the current value. With no match the
		// spinner starts at index 0.
		int initialSelection = 0;
		final SettingOption[] options = this.setting.getGroupOptions();
		final String[] optionStrings = new String[options.length];
		
		for(int i = 0; i < options.length; i++) {
			
			optionStrings[i] = context.getResources().getString(options[i].getValueRes());
			
			if(value.equals(optionStrings[i])) {
				initialSelection = i;
			}
		}
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		final RelativeLayout row = new RelativeLayout(context);
		
		this.addView(row);
		
		RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsLabel.setMargins(1,1,1,1);
		paramsLabel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		TextView label = new TextView(context);
		label.setText(title);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		label.setTextColor(0xFFFFFFFF);
		
		row.addView(label);
		
		RelativeLayout.LayoutParams paramsSpinner = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsSpinner.setMargins(1,1,1,1);
		paramsSpinner.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		spinner = new Spinner(context);
		adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, optionStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Spinner positions equal indexes into getGroupOptions(), which onItemSelected uses to map
		// a position back to its option.
		spinner.setSelection(initialSelection, true);
		spinner.setFocusableInTouchMode(true);
		
		spinner.setOnItemSelectedListener(this);
		
		row.addView(spinner, paramsSpinner);
		
		TextView info = new TextView(context);
		info.setText(description);
		info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		info.setTextColor(0xFF000000);
		
		this.addView(info);
	}
	
	/**
	 * Moves the spinner to a new position and requests a redraw. A changed selection can invoke
	 * onItemSelected, which writes the matching setting.
	 */
	public final void setSelectedIndex(int selection) {
		spinner.setSelection(selection); invalidate();
	}
	
	/**
	 * Replaces the adapter. onItemSelected still maps positions through getGroupOptions(), except
	 * for the logger layout row, so the new adapter must keep that order.
	 */
	public final void setAdapter(ArrayAdapter adapter) {
		this.adapter = adapter; spinner.setAdapter(this.adapter);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		final int title = setting.getTitleRes();
		
		if(title == R.string.orientation_mode) {
			
			AppSettings.getInstance(settings.context).setOrientationMode(setting.getGroupOptions()[position]);
			
			// Reads the stored mode back and applies it to the settings screen at once: vertical
			// gives portrait, and any other value gives landscape.
			if(AppSettings.getInstance(settings.context).getOrientationMode() == SettingOption.OrientationMode_Vertical) {
				settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				settings.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if(title == R.string.audio_mode) {
			
			AppSettings.getInstance(settings.context).setAudioMode(setting.getGroupOptions()[position]);
			
		} else if(title == R.string.tips_mode) {
			
			AppSettings.getInstance(settings.context).setTipsMode(setting.getGroupOptions()[position]);
			
		} else if(title == R.string.pocket_mode) {
			
			AppSettings.getInstance(settings.context).setPocketMode(setting.getGroupOptions()[position]);
			
			// Turning pocket mode on also switches a stored horizontal orientation to vertical.
			// The screen orientation itself is not changed here.
			if(AppSettings.getInstance(settings.context).getPocketMode() == SettingOption.PocketMode_On) {
				if(AppSettings.getInstance(settings.context).getOrientationMode() == SettingOption.OrientationMode_Horizontal) {
					AppSettings.getInstance(settings.context).setOrientationMode(SettingOption.OrientationMode_Vertical);
				}
			}
		} else if(title == R.string.units_mode) {
			AppSettings.getInstance(settings.context).setUnitsMode(setting.getGroupOptions()[position]);
			// Rebuilds the two unit-dependent views. Removing index 1 twice drops the old children
			// 1 and 2, because after the first removal the old 2 shifts to 1. Fresh speed and stop
			// mode views then go back in at 1 and 2 with the new units.
			settings.container.removeViewAt(1);
			settings.container.removeViewAt(1);
			settings.container.addView(new SpeedSettingsView(settings, settings.context, AppSettings.getInstance(settings.context).getStartMode()), 1);
			settings.container.addView(new StopModeSettingsView(settings,  settings.context, AppSettings.getInstance(settings.context).getStopMode()), 2);
		} else if(title == R.string.twitter_mode) {
			
			AppSettings.getInstance(settings.context).setTwitterMode(setting.getGroupOptions()[position]);
			
			// The text input follows the choice and is enabled only for TwitterMode_On. The
			// Facebook branch below does the same with its own input.
			if(setting.getGroupOptions()[position] == SettingOption.TwitterMode_On) {
				settings.twitterInput.setEnabled(true);
			} else {
				settings.twitterInput.setEnabled(false);
			}
		} else if(title == R.string.facebook_mode) {
			
			AppSettings.getInstance(settings.context).setFacebookMode(setting.getGroupOptions()[position]);
			
			if(setting.getGroupOptions()[position] == SettingOption.FacebookMode_On) {
				settings.facebookInput.setEnabled(true);
			} else {
				settings.facebookInput.setEnabled(false);
			}
		} else if(title == R.string.gps_mode) {
			
			AppSettings.getInstance(settings.context).setGpsMode(setting.getGroupOptions()[position]);
			
		} else if(title == R.string.logger_layout) {
			
			// Position 0 always stores the built-in default layout. Other positions are offset by
			// one into the logger packages found now, so position 2 stores loggerPackages.get(1).
			// The spinner entries must list the default first, then these packages in the same
			// order.
			if(position == 0) {
				AppSettings.getInstance(settings.context).setLoggerLayoutPackageName("com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.Default");
			} else {
				List<KeyValue> loggerPackages = DynoUtils.findLoggerPackages(settings.context);
				AppSettings.getInstance(settings.context).setLoggerLayoutPackageName(loggerPackages.get(position - 1).getValue());
			}
			
		} else if(title == R.string.start_mode) {
			
			AppSettings.getInstance(settings.context).setStartMode(setting.getGroupOptions()[position]);
			
			// The Speed start mode enables the volume bar and info text, and other start modes
			// disable them. The stop mode branch does the same for the brightness bar and summary
			// text.
			if(setting.getGroupOptions()[position] == SettingOption.StartMode_Speed) {
				settings.volumeBar.setEnabled(true);
				settings.infoText.setEnabled(true);
			} else {
				settings.volumeBar.setEnabled(false);
				settings.infoText.setEnabled(false);
			}
		} else {
			
			// Every title not matched above lands here and is stored as the stop mode.
			AppSettings.getInstance(settings.context).setStopMode(setting.getGroupOptions()[position]);
			
			if(setting.getGroupOptions()[position] == SettingOption.StopMode_Speed) {
				settings.brightnessBar.setEnabled(true);
				settings.summaryText.setEnabled(true);
			} else {
				settings.brightnessBar.setEnabled(false);
				settings.summaryText.setEnabled(false);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onNothingSelected(AdapterView parent) {
		/* ignore */
	}
}
