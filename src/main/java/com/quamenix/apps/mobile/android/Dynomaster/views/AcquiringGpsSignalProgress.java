/*
 * Shows an indeterminate progress bar with a satellite drawable centred over it. Both constructors
 * load the icon and cache its intrinsic size, and each draw pass paints the bar first and then the
 * icon on top.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.quamenix.apps.mobile.android.Dynomaster.R;

/**
 * Indeterminate progress with a satellite icon drawn in its centre
 */
public class AcquiringGpsSignalProgress extends ProgressBar {

	private int iconWidth;
	private int iconHeight;
	private Drawable satelliteIcon;

	public AcquiringGpsSignalProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcon(context);
	}

	public AcquiringGpsSignalProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcon(context);
	}
	
	private void initIcon(Context context) {
		setIndeterminate(true);
		satelliteIcon = context.getResources().getDrawable(R.drawable.satellite_24);
		iconWidth = satelliteIcon.getIntrinsicWidth();
		iconHeight = satelliteIcon.getIntrinsicHeight();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Half the view size gives the centre, and the icon extends half its intrinsic size each
		// way: a 24x24 icon in a 100x60 view spans 38..62 by 18..42. With odd icon sizes, integer
		// division makes the bounds one pixel smaller.
		int width = getWidth() / 2;
		int height = getHeight() / 2;
		satelliteIcon.setBounds(
				width - (iconWidth / 2),
				height - (iconHeight / 2),
				width + (iconWidth / 2),
				height + (iconHeight / 2)
				);
		satelliteIcon.draw(canvas);
	}
}
