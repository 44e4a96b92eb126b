/*
 * Configures SpeedoView with the built-in face, logo, LED and start-button drawables and the run
 * label, by overriding initPaints.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.util.AttributeSet;

import com.quamenix.apps.mobile.android.Dynomaster.R;

public class DefaultSpeedoView extends SpeedoView {

	public DefaultSpeedoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DefaultSpeedoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void initPaints() {
		// The parent setup runs before these assignments, so any values it gives the same fields
		// are overwritten here.
		super.initPaints();

		faceBackground = getResources().getDrawable(R.drawable.speedo_face);
		logoDrawable = getResources().getDrawable(R.drawable.speedo_logo);
		ledOnDrawable = getResources().getDrawable(R.drawable.led_green_on);
		ledOffDrawable = getResources().getDrawable(R.drawable.led_green_off);

		buttonOnDrawable = getResources().getDrawable(R.drawable.small_led_green_on);
		buttonOffDrawable = getResources().getDrawable(R.drawable.small_led_green_off);

		buttonBackground = getResources().getDrawable(R.drawable.start_button_action);
		buttonImage = getResources().getDrawable(R.drawable.start_button_blank);
		
		setRunLabel(getResources().getString(R.string.run_status_label));

		// initViews runs last, after every drawable above and the run label have been assigned.
		initViews();
	}
}
