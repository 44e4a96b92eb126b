/*
 * Lists every selectable value of each app setting, and each constant carries three string
 * resource ids: the group title, its own value label and the group's help text. Constants that
 * share a title resource form one setting group, and getGroupOptions turns any member into the
 * full list of choices for that group. AppSettings persists constants by name, so renaming a
 * constant makes a stored choice unreadable and that setting falls back to its default.
 */
package com.quamenix.apps.mobile.android.Dynomaster.settings;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public enum SettingOption {
	
	OrientationMode_Vertical(R.string.orientation_mode, R.string.orientation_mode_vertical, R.string.orientation_mode_info), 
	OrientationMode_Horizontal(R.string.orientation_mode, R.string.orientation_mode_horizontal, R.string.orientation_mode_info),
	OrientationMode_Sensor(R.string.orientation_mode, R.string.orientation_mode_sensor, R.string.orientation_mode_info),
	AudioMode_Speech(R.string.audio_mode, R.string.audio_mode_speech, R.string.audio_mode_info), 
	AudioMode_Beep(R.string.audio_mode, R.string.audio_mode_beep, R.string.audio_mode_info),
	AudioMode_Off(R.string.audio_mode, R.string.audio_mode_off, R.string.audio_mode_info),
	StartMode_Movement(R.string.start_mode, R.string.start_mode_movement, R.string.start_mode_info),
	StartMode_Countdown(R.string.start_mode, R.string.start_mode_countdown, R.string.start_mode_info),
	StartMode_Speed(R.string.start_mode, R.string.start_mode_speed, R.string.start_mode_info),
	StartMode_SportsmanTree(R.string.start_mode, R.string.start_mode_sportsman_tree, R.string.start_mode_info),
	StartMode_ProTree(R.string.start_mode, R.string.start_mode_pro_tree, R.string.start_mode_info),
	StopMode_QuarterMile(R.string.stop_mode, R.string.stop_mode_quarter_mile, R.string.stop_mode_info),
	StopMode_Speed(R.string.stop_mode, R.string.stop_mode_speed, R.string.stop_mode_info),
	StopMode_Manual(R.string.stop_mode, R.string.stop_mode_manual, R.string.stop_mode_info),
	TipsMode_On(R.string.tips_mode, R.string.tips_mode_on, R.string.tips_mode_info),
	TipsMode_Off(R.string.tips_mode, R.string.tips_mode_off, R.string.tips_mode_info),
	UnitsMode_Metric(R.string.units_mode, R.string.units_mode_metric, R.string.units_mode_info),
	UnitsMode_English(R.string.units_mode, R.string.units_mode_english, R.string.units_mode_info),
	GPSMode_Internal(R.string.gps_mode, R.string.gps_mode_internal, R.string.gps_mode_info),
	GPSMode_Bluetooth(R.string.gps_mode, R.string.gps_mode_bluetooth, R.string.gps_mode_info),
	FacebookMode_On(R.string.facebook_mode, R.string.facebook_mode_on, R.string.facebook_mode_info),
	FacebookMode_Off(R.string.facebook_mode, R.string.facebook_mode_off, R.string.facebook_mode_info),
	TwitterMode_On(R.string.twitter_mode, R.string.twitter_mode_on, R.string.twitter_mode_info),
	TwitterMode_Off(R.string.twitter_mode, R.string.twitter_mode_off, R.string.twitter_mode_info),
	PocketMode_On(R.string.pocket_mode, R.string.pocket_mode_on, R.string.pocket_mode_info),
	PocketMode_Off(R.string.pocket_mode, R.string.pocket_mode_off, R.string.pocket_mode_info),
	LoggerLayout_Default(R.string.logger_layout, R.string.logger_layout_default, R.string.logger_layout_info),
	;
	
	/**
	 * Resource ids from R.string; titleRes doubles as the group key that getGroupOptions matches
	 * on.
	 */
	private int titleRes, valueRes, infoRes;
	
	private SettingOption(int titleRes, int valueRes, int infoRes) {
		
		this.titleRes = titleRes;
		this.valueRes = valueRes;
		this.infoRes = infoRes;
	}
	
	public final int getTitleRes() {
		return titleRes;
	}
	
	public final int getValueRes() {
		return valueRes;
	}
	
	public final int getInfoRes() {
		return infoRes;
	}

	/**
	 * Chooses the group by comparing titleRes with each group's title id and returns a new array
	 * in the listed order, so callers may change it without affecting anyone else. For example,
	 * StartMode_Speed has titleRes start_mode and gets the five start options, while AudioMode_Off
	 * gets Speech, Beep and Off.
	 */
	public final SettingOption[] getGroupOptions() {
		
		if (titleRes == R.string.orientation_mode) {
			
			return new SettingOption[]
					{ 
						OrientationMode_Vertical, OrientationMode_Horizontal,
						OrientationMode_Sensor
					};
		}
		else if (titleRes == R.string.audio_mode) {
			
			return new SettingOption[]
					{ 
						AudioMode_Speech, 
						AudioMode_Beep,
						AudioMode_Off
					};
		}
		
		else if (titleRes == R.string.gps_mode) {
			
			return new SettingOption[]
					{ 
						GPSMode_Internal, 
						GPSMode_Bluetooth
					};
		}
		
		else if (titleRes == R.string.logger_layout) {
			
			return new SettingOption[]
					{ 
						LoggerLayout_Default
					};
		}
		
		else if (titleRes == R.string.tips_mode) {
			
			return new SettingOption[]
					{ 
						TipsMode_On, 
						TipsMode_Off
					};
		}
		
		else if (titleRes == R.string.pocket_mode) {
			
			return new SettingOption[]
					{ 
						PocketMode_On, 
						PocketMode_Off
					};
		}
		
		else if (titleRes == R.string.facebook_mode) {
			
			return new SettingOption[]
					{ 
						FacebookMode_On, 
						FacebookMode_Off
					};
		}
		
		else if (titleRes == R.string.twitter_mode) {
			
			return new SettingOption[]
					{ 
						TwitterMode_On, 
						TwitterMode_Off
					};
		}
		
		else if (titleRes == R.string.units_mode) {
			
			return new SettingOption[]
					{ 
						UnitsMode_Metric, 
						UnitsMode_English
					};
		}
		
		else if (titleRes == R.string.start_mode) {
			
			// The order of the choices is fixed by this list, not by the order in which the
			// constants are declared.
			return new SettingOption[]
					{ 
						StartMode_Movement, 
						StartMode_Countdown, 
						StartMode_Speed, 
						StartMode_SportsmanTree, 
						StartMode_ProTree, 
					};
		}
		
		else {
		
			// Reached by the stop-mode constants and by any title not matched above, so a new
			// group needs its own branch or its members would be offered the stop options.
			return new SettingOption[]
					{ 
						StopMode_QuarterMile, 
						StopMode_Speed, 
						StopMode_Manual
					};
		}
	}
}
