/*
 * Lists every choice for the app's settings, one constant per option. Each constant carries three
 * string resource ids. nameId is shared by all options of one setting and identifies the group,
 * valueId labels the option itself, and infoId holds the group's explanation text. getOptions uses
 * nameId to return all choices in the caller's group, which lets a caller list the alternatives to
 * a current value.
 */
package com.quamenix.apps.mobile.android.Dynomaster.configuration;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * SettingsHelper stores constant names as text and reads them back with valueOf, so renaming or
 * removing a constant stops saved values from loading.
 */
public enum Settings {

	OrientationMode_Vertical(
			R.string.orientation_mode,
			R.string.orientation_mode_vertical,
			R.string.orientation_mode_info),

	OrientationMode_Horizontal(
			R.string.orientation_mode,
			R.string.orientation_mode_horizontal,
			R.string.orientation_mode_info),

	OrientationMode_Sensor(
			R.string.orientation_mode,
			R.string.orientation_mode_sensor,
			R.string.orientation_mode_info),

	AudioMode_Speech(
			R.string.audio_mode,
			R.string.audio_mode_speech,
			R.string.audio_mode_info),

	AudioMode_Beep(
			R.string.audio_mode,
			R.string.audio_mode_beep,
			R.string.audio_mode_info),

	AudioMode_Off(
			R.string.audio_mode,
			R.string.audio_mode_off,
			R.string.audio_mode_info),

	StartMode_Movement(
			R.string.start_mode,
			R.string.start_mode_movement,
			R.string.start_mode_info),

	StartMode_Delayed(
			R.string.start_mode,
			R.string.start_mode_delayed,
			R.string.start_mode_info),

	StartMode_Speed(
			R.string.start_mode,
			R.string.start_mode_speed,
			R.string.start_mode_info),

	StopMode_QuarterMile(
			R.string.stop_mode,
			R.string.stop_mode_quarter_mile,
			R.string.stop_mode_info),

	StopMode_Speed(
			R.string.stop_mode,
			R.string.stop_mode_speed,
			R.string.stop_mode_info),

	StopMode_Manual(
			R.string.stop_mode,
			R.string.stop_mode_manual,
			R.string.stop_mode_info),

	TipsMode_On(
			R.string.tips_mode,
			R.string.tips_mode_on,
			R.string.tips_mode_info),

	TipsMode_Off(
			R.string.tips_mode,
			R.string.tips_mode_off,
			R.string.tips_mode_info),

	UnitsMode_Metric(
			R.string.units_mode,
			R.string.units_mode_metric,
			R.string.units_mode_info),

	UnitsMode_English(
			R.string.units_mode,
			R.string.units_mode_english,
			R.string.units_mode_info),
			
	TwitterMode_On(
			R.string.twitter_mode,
			R.string.twitter_mode_on,
			R.string.twitter_mode_info),

	TwitterMode_Off(
			R.string.twitter_mode,
			R.string.twitter_mode_off,
			R.string.twitter_mode_info),
			
	PocketMode_On(
			R.string.pocket_mode,
			R.string.pocket_mode_on,
			R.string.pocket_mode_info),

	PocketMode_Off(
			R.string.pocket_mode,
			R.string.pocket_mode_off,
			R.string.pocket_mode_info),
			
	/**
	 * This is the only option in its group, so getOptions returns a one-element array for it.
	 */
	LoggerLayout_Default(
			R.string.logger_layout,
			R.string.logger_layout_default,
			R.string.logger_layout_info);

	private int nameId;
	private int valueId;
	private int infoId;

	Settings(int nameId,
			int valueId,
			int infoId) {
		this.nameId = nameId;
		this.valueId = valueId;
		this.infoId = infoId;
	}

	/**
	 * These are Android string resource ids, not text, and must be resolved against the app's
	 * resources.
	 */
	public int getNameId() {
		return nameId;
	}

	public int getValueId() {
		return valueId;
	}

	public int getInfoId() {
		return infoId;
	}

	/**
	 * Builds a fresh array on each call, in declaration order. For example,
	 * AudioMode_Beep.getOptions() yields {AudioMode_Speech, AudioMode_Beep, AudioMode_Off}.
	 */
	public Settings[] getOptions() {

		// The checks run as a chain, and anything not matched falls to the last branch, which only
		// the three StopMode constants reach. A new setting group needs its own branch here, or it
		// would be given the stop options.
		return nameId == R.string.orientation_mode ? new Settings[] {
				OrientationMode_Vertical,
				OrientationMode_Horizontal,
				OrientationMode_Sensor }

				: nameId == R.string.audio_mode ? new Settings[] {
						AudioMode_Speech,
						AudioMode_Beep,
						AudioMode_Off }

						: nameId == R.string.logger_layout ? new Settings[] {
								LoggerLayout_Default }
								
								: nameId == R.string.tips_mode ? new Settings[] {
										TipsMode_On,
										TipsMode_Off }
										
										: nameId == R.string.pocket_mode ? new Settings[] {
												PocketMode_On,
												PocketMode_Off }

												: nameId == R.string.twitter_mode ? new Settings[] {
														TwitterMode_On,
														TwitterMode_Off }
														
														: nameId == R.string.units_mode ? new Settings[] {
																UnitsMode_Metric,
																UnitsMode_English }
																: nameId == R.string.start_mode ? new Settings[] {
																		StartMode_Movement,
																		StartMode_Delayed,
																		StartMode_Speed }

																		: new Settings[] {
																				StopMode_QuarterMile,
																				StopMode_Speed,
																				StopMode_Manual };
	}
}
