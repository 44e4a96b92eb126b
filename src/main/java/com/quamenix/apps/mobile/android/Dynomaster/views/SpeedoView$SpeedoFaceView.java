/*
 * Paints the static dial and its status markers for the owning SpeedoView. draw first measures a
 * square dial from the view size and stores size, scale and center back into SpeedoView, where the
 * needle and arc layers read them. It then draws the scale, run button, three LEDs and value
 * readout. Each helper that turns the canvas turns it back, because the next one draws in
 * unrotated coordinates.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;

public class SpeedoView$SpeedoFaceView extends View
{
	private SpeedoView speedo;

	public SpeedoView$SpeedoFaceView(SpeedoView speedoView, Context context)
	{
		super(context);
		this.speedo = speedoView;
	}

	/**
	 * Ticks and labels are placed by turning the canvas rather than computing endpoints: each mark
	 * is drawn straight up from the center and the rotation positions it.
	 */
	private void drawScale(Canvas canvas, int speedoCenterX, int speedoCenterY)
	{
		// Draw speedo background
		this.speedo.faceBackground.setBounds(
			speedoCenterX - speedo.size / 2, speedoCenterY - speedo.size / 2,
			speedo.size / 2 + speedoCenterX, speedo.size / 2 + speedoCenterY);
		this.speedo.faceBackground.draw(canvas);

		// Radii as fractions of size: r1 to r2 spans a major tick, r3 to r4 a shorter minor one,
		// and r5 puts labels inside the ticks; size 320 gives 110, 120, 115 and 90.
		int r1 = (int) ((55f / 160f) * speedo.size);
		int r2 = (int) ((60f / 160f) * speedo.size);
		int r3 = (int) ((57.5f / 160f) * speedo.size);
		int r4 = (int) ((60f / 160f) * speedo.size);
		int r5 = (int) ((45f / 160f) * speedo.size);

		// The scale covers 270 degrees in tickStep intervals, 27 degrees for 10 or about 20.77 for
		// 13, with a minor tick at each midpoint.
		float tickSpacing = (360 * 0.75f) / speedo.tickStep;

		//Center at 0 tick:
		canvas.rotate(-135.0f, speedoCenterX, speedoCenterY);

		//Draw 0 tick
		canvas.drawLine(speedoCenterX, speedoCenterY - r1, speedoCenterX, speedoCenterY - r2, speedo.tickPaint);
		canvas.drawText(Integer.toString(this.speedo.minValue), speedoCenterX, speedoCenterY - r5, this.speedo.tickLabelPaint);

		for(int tick = 1; tick <= speedo.tickStep; tick++)
		{
			//HALF TICK
			canvas.rotate(tickSpacing / 2, speedoCenterX, speedoCenterY);
			canvas.drawLine(speedoCenterX, speedoCenterY - r3, speedoCenterX, speedoCenterY - r4, speedo.minorTickPaint);

			//FULL TICK
			canvas.rotate(tickSpacing / 2, speedoCenterX, speedoCenterY);
			canvas.drawLine(speedoCenterX, speedoCenterY - r1, speedoCenterX, speedoCenterY - r2, speedo.tickPaint);

			// tickStep is a float, so the label is computed in floating point and truncated; for 0
			// to 325 over 13 intervals, tick 1 gives 25 and tick 13 gives 325.
			int value = (int) (speedo.minValue + (tick * (this.speedo.maxValue - this.speedo.minValue) / speedo.tickStep));
			canvas.drawText(Integer.toString(value), speedoCenterX, speedoCenterY - r5, this.speedo.tickLabelPaint);
		}

		// reset to center
		canvas.rotate(-(tickSpacing * speedo.tickStep), speedoCenterX, speedoCenterY);
		// Together with the line above, this undoes the 270-degree sweep and the first -135 turn
		// before the unit label and logo are drawn.
		canvas.rotate(135.0f, speedoCenterX, speedoCenterY);

		canvas.drawText(this.speedo.unitLabel, speedoCenterX, speedoCenterY + (30f / 160f) * speedo.size, this.speedo.tickLabelPaint);

		// The logo keeps its intrinsic size rather than following scale and is shifted down by
		// 10/160 of the dial size.
		int imgWidth = speedo.logoDrawable.getIntrinsicWidth();
		int imgHeight = speedo.logoDrawable.getIntrinsicHeight();
		speedo.logoDrawable.setBounds(
			speedoCenterX - imgWidth / 2, speedoCenterY - imgHeight / 2 + (int) (10f / 160f * speedo.size),
			imgWidth / 2 + speedoCenterX, imgHeight / 2 + speedoCenterY + (int) (10f / 160f * speedo.size));
		speedo.logoDrawable.draw(canvas);
	}

	/**
	 * Picks the on or off image by active and bounds it with the on image's scaled dimensions,
	 * then writes the label on a circle of half that width around the LED.
	 */
	private void drawLed(Canvas canvas, String label, int x, int y, boolean active)
	{
		int imgWidth = (int) (speedo.ledOnDrawable.getIntrinsicWidth() * speedo.scale);
		int imgHeight = (int) (speedo.ledOnDrawable.getIntrinsicHeight() * speedo.scale);

		if(active)
		{
			speedo.ledOnDrawable.setBounds(x - imgWidth / 2, y - imgHeight / 2, imgWidth / 2 + x, imgHeight / 2 + y);
			speedo.ledOnDrawable.draw(canvas);
		}
		else
		{
			speedo.ledOffDrawable.setBounds(x - imgWidth / 2, y - imgHeight / 2, imgWidth / 2 + x, imgHeight / 2 + y);
			speedo.ledOffDrawable.draw(canvas);
		}

		Path path = new Path();
		path.addCircle(x, y, imgWidth / 2, Path.Direction.CCW);
		// Turning the canvas about the LED moves where the circular path starts, and therefore
		// where the label sits around it.
		canvas.rotate(-140, x, y);
		canvas.drawTextOnPath(label, path, 0, SlipImages.dpToPixels(speedo.context, speedo.labelPaint.getTextSize()) * 0.75f, speedo.labelPaint);
		canvas.rotate(140, x, y);
	}

	private void drawValueArc(Canvas canvas, int centerX, int centerY)
	{
		int arcSize = (int) ((55f / 160f) * speedo.size);
		RectF arcBounds = new RectF(centerX - arcSize, centerY - arcSize,
				centerX + arcSize, centerY + arcSize);
		// The wedge starts at 135 degrees, the same direction as the zero tick, so its edge
		// follows the needle's peak position.
		canvas.drawArc(arcBounds, 135, speedo.peakAngle, true, speedo.arcPaint);
		// The reading is truncated to an integer and placed 56/160 of the dial size below center.
		canvas.drawText(Integer.toString((int) speedo.value), centerX, centerY + (56f/160f) * speedo.size, speedo.valuePaint);
	}

	/**
	 * Same as drawLed with the button images, but the label path is turned -90 degrees and its
	 * offset scales the text size by 0.8 before dpToPixels.
	 */
	private void drawButton(Canvas canvas, String label, int x, int y, boolean active)
	{
		int imgWidth = (int) (speedo.buttonOnDrawable.getIntrinsicWidth() * speedo.scale);
		int imgHeight = (int) (speedo.buttonOnDrawable.getIntrinsicHeight() * speedo.scale);

		if(active)
		{
			speedo.buttonOnDrawable.setBounds(x - imgWidth / 2, y - imgHeight / 2, imgWidth / 2 + x, imgHeight / 2 + y);
			speedo.buttonOnDrawable.draw(canvas);
		}
		else
		{
			speedo.buttonOffDrawable.setBounds(x - imgWidth / 2, y - imgHeight / 2, imgWidth / 2 + x, imgHeight / 2 + y);
			speedo.buttonOffDrawable.draw(canvas);
		}

		Path path = new Path();
		path.addCircle(x, y, imgWidth / 2, Path.Direction.CCW);
		canvas.rotate(-90, x, y);
		canvas.drawTextOnPath(label, path, 0, SlipImages.dpToPixels(speedo.context, speedo.labelPaint.getTextSize() * 0.8f), speedo.labelPaint);
		canvas.rotate(90, x, y);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		this.speedo.size = getWidth();
		// The dial is a square sized to the shorter side; centerY uses size, not height, so it
		// hugs the top. A 480 by 800 view gives size 480 and center (240, 240).
		if(getWidth() > getHeight()) speedo.size = getHeight();

		speedo.scale = ((float) speedo.size) / speedo.faceBackground.getIntrinsicWidth();
		speedo.centerX = getWidth() / 2;
		speedo.centerY = speedo.size / 2;

		if(this.speedo.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			drawScale(canvas, speedo.centerX, speedo.centerY);

			//Draw run button
			int x1 = speedo.centerX + (int) (0.125f * speedo.size);
			int y1 = speedo.centerY - (int) (0.0625f * speedo.size);
			drawButton(canvas, this.speedo.runLabel, x1, y1, speedo.runActive);

			// LEDs lie on a circle of 0.585 times size, outside the dial's 0.5 radius; theta runs
			// from straight down toward the right. Size 480 puts the first LED at (240, 520).
			float bigRadius = 0.585f * speedo.size;

			//draw led1
			double theta = Math.toRadians(0);
			int x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			int y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led1Label, x, y, speedo.led1Active);

			//draw led2
			theta = Math.toRadians(20);
			x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led2Label, x, y, speedo.led2Active);

			//draw led3
			theta = Math.toRadians(40);
			x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led3Label, x, y, speedo.led3Active);

			// Draw value arc
			drawValueArc(canvas, speedo.centerX, speedo.centerY);
		}
		else
		{
			// Draw speedo face
			drawScale(canvas, speedo.centerX, speedo.centerY);

			//Draw run button
			int x1 = speedo.centerX + (int) (0.125f * speedo.size);
			int y1 = speedo.centerY - (int) (0.0625f * speedo.size);
			drawButton(canvas, this.speedo.runLabel, x1, y1, speedo.runActive);

			// Draw corner leds
			float bigRadius = 0.585f * speedo.size;

			//draw led1
			double theta = Math.toRadians(50);
			// Landscape uses 50, 70 and 90 degrees, so the last LED sits level with the center,
			// right of the dial.
			int x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			int y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led1Label, x, y, speedo.led1Active);

			//draw led2
			theta = Math.toRadians(70);
			x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led2Label, x, y, speedo.led2Active);

			//draw led3
			theta = Math.toRadians(90);
			x = speedo.centerX + (int) (bigRadius * Math.sin(theta));
			y = speedo.centerY + (int) (bigRadius * Math.cos(theta));
			drawLed(canvas, this.speedo.led3Label, x, y, speedo.led3Active);

			// Draw value arc
			drawValueArc(canvas, speedo.centerX, speedo.centerY);
		}

	}


}
