/*
 * Draws the translucent peak wedge: a pie slice of radius 55/160 of the dial size that starts at
 * 135 degrees, lower left, and sweeps clockwise by the owning SpeedoView's peakAngle.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public class SpeedoView$SpeedArcView extends View
{
	private SpeedoView speedo;

	public SpeedoView$SpeedArcView(SpeedoView speedoView, Context context)
	{
		super(context);
		this.speedo = speedoView;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		int arcSize = (int) ((55f / 160f) * this.speedo.size);
		RectF arcBounds = new RectF(this.speedo.centerX - arcSize, this.speedo.centerY - arcSize,
				this.speedo.centerX + arcSize, this.speedo.centerY + arcSize);
		canvas.drawArc(arcBounds, 135, this.speedo.peakAngle, true, this.speedo.arcPaint);
	}
}
