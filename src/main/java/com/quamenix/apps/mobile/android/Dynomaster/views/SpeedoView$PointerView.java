/*
 * Draws the dial needle on its own layer, reading needleAngle, center, size and pointerPaint from
 * the owning SpeedoView, whose face view fills in the geometry during its draw.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class SpeedoView$PointerView extends View
{
	private SpeedoView speedo;

	public SpeedoView$PointerView(SpeedoView speedoView, Context context)
	{
		super(context);
		this.speedo = speedoView;
	}

	@Override
	public void draw(Canvas canvas)
	{
		// -135 aims a zero angle at the lower-left zero tick; needleAngle 135, half the scale,
		// gives net 0 and a needle straight up.
		canvas.rotate(-135.0f + speedo.needleAngle, this.speedo.centerX, this.speedo.centerY);

		canvas.drawLine(this.speedo.centerX, this.speedo.centerY,
				this.speedo.centerX, this.speedo.centerY - (int) (55f / 160f * this.speedo.size), this.speedo.pointerPaint);

		canvas.rotate(135.0f, this.speedo.centerX, this.speedo.centerY);

		// The hub is centered on the pivot, so whatever rotation is still applied does not move
		// it.
		canvas.drawCircle(this.speedo.centerX, this.speedo.centerY, (int) (1f / 160f * this.speedo.size), this.speedo.pointerPaint);
	}

}
