/*
 * Custom view that draws a G-meter: a translucent vehicle image, concentric rings every 0.25 G and
 * a cross, then one spoke from the centre to each recorded acceleration sample, with axis labels
 * on top. Pan and zoom handling and the shared size field come from DragZoomView, whose draw runs
 * before the gauge is painted. Callers hand in a list of DataPoint objects through setSamples, and
 * nothing is plotted while that list is null. drawCapture renders the same picture into an
 * external canvas with the view's pan and zoom temporarily reset.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;

import java.util.ArrayList;
import java.util.Iterator;

public class GMeterDataView extends DragZoomView implements CaptureView {

	/**
	 * Raw list expected to hold only DataPoint objects, since drawGauge casts each element; it
	 * stays null until setSamples is called.
	 */
	private ArrayList samples;
	private Paint labelPaint = new Paint();
	private Paint centerTextPaint = new Paint();
	private Paint samplePaint = new Paint();
	private Paint gridPaint = new Paint();
	private Paint minorGridPaint = new Paint();
	private Drawable meterDrawable;

	public GMeterDataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public GMeterDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	private void initPaints(Context context) {

		// mutate() gives this view its own drawable state, so the setAlpha(200) in drawGauge does
		// not alter other drawables loaded from the same resource.
		meterDrawable = getResources().getDrawable(R.drawable.vehicle_gmeter).mutate();

		samplePaint.setStrokeWidth(3);
		samplePaint.setStyle(Paint.Style.STROKE);
		samplePaint.setAntiAlias(true);
		samplePaint.setColor(Color.GREEN);
		samplePaint.setAlpha(200);

		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setStrokeWidth(1);
		labelPaint.setTypeface(Typeface.SANS_SERIF);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(SlipImages.dpToPixels(context, 12));
		labelPaint.setColor(Color.WHITE);

		centerTextPaint.setTextAlign(Paint.Align.CENTER);
		centerTextPaint.setStrokeWidth(1);
		centerTextPaint.setTypeface(Typeface.SANS_SERIF);
		centerTextPaint.setAntiAlias(true);
		centerTextPaint.setTextSize(SlipImages.dpToPixels(context, 10));
		centerTextPaint.setColor(Color.WHITE);
		centerTextPaint.setAlpha(125);

		gridPaint.setColor(Color.WHITE);
		gridPaint.setStrokeWidth(4);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);
		gridPaint.setAlpha(175);

		minorGridPaint.setColor(Color.GRAY);
		minorGridPaint.setStrokeWidth(2);
		minorGridPaint.setStyle(Paint.Style.STROKE);
		minorGridPaint.setAntiAlias(true);
		minorGridPaint.setAlpha(175);
	}

	/**
	 * Draws the gmeter on the canvas.
	 * 
	 * @param samples
	 *            the samples to use the gmeter
	 * @param canvas
	 *            the canvas to draw on
	 */
	private void drawGauge(ArrayList samples, Canvas canvas) {

		// Draw the background centred in the view
		int meterSize = size;
		int height = meterDrawable.getIntrinsicHeight();
		int width = meterDrawable.getIntrinsicWidth();
		// Centres the image on (size/2, size/2) using integer halves, e.g. size 800 with a 400x300
		// image gives bounds 200,250,600,550; an odd dimension loses one pixel.
		meterDrawable.setBounds(meterSize / 2 - width / 2, meterSize / 2 - height / 2, meterSize / 2 + width / 2, meterSize / 2 + height / 2);
		meterDrawable.setAlpha(200);
		meterDrawable.draw(canvas);

		// Grid uses a ratio of 128 pixels per G
		int ppg = 128;

		// 2.5 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 2.5f), gridPaint);
		// 2.25 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 2.25f), minorGridPaint);
		// 2.0 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 2f), gridPaint);
		// 1.75 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 1.75f), minorGridPaint);
		// 1.5 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 1.5f), gridPaint);
		// 1.25 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 1.25f), minorGridPaint);
		// 1 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 1f), gridPaint);
		// 0.75 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 0.75f), minorGridPaint);
		// 0.5 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 0.5f), gridPaint);
		// 0.25 G
		canvas.drawCircle(meterSize / 2, meterSize / 2, (ppg * 0.25f), minorGridPaint);

		// Draw the cross
		Path path = new Path();
		path.moveTo(meterSize / 2 - (ppg * 2.5f), meterSize / 2);
		path.lineTo(meterSize / 2 + (ppg * 2.5f), meterSize / 2);
		canvas.drawPath(path, gridPaint);
		path = new Path();
		path.moveTo(meterSize / 2, meterSize / 2 - (ppg * 2.5f));
		path.lineTo(meterSize / 2, meterSize / 2 + (ppg * 2.5f));
		canvas.drawPath(path, gridPaint);

		// Plot and draw each sample
		for (Iterator i = samples.iterator(); i.hasNext();) {
			DataPoint sample = (DataPoint) i.next();

			// Lateral acceleration moves right of centre and forward acceleration moves up,
			// because canvas y grows downward; e.g. size 800, lateral 0.5, accel 1.0 gives x 464,
			// y 272, truncated to whole pixels by the int casts.
			float x = (int) (sample.getLateralAccel() * ppg + meterSize / 2f);
			float y = (int) (meterSize / 2f - sample.getAccel() * ppg);

			path = new Path();
			path.moveTo(meterSize / 2, meterSize / 2);
			path.lineTo(x, y);
			// The small circle marks the sample's tip, so short spokes stay visible on top of the
			// line.
			path.addCircle(x, y, 1, Path.Direction.CW);
			canvas.drawPath(path, samplePaint);
		}
		// Draw fixed labels now so they get drawn on top of the graph
		canvas.drawText("2.5G", meterSize / 2 + (ppg * 2.5f) + 3, meterSize / 2 - 3, labelPaint);
		// Every label sits 3 px right of and above its grid point; horizontal-axis labels share
		// the y of the horizontal line.
		canvas.drawText("-2.5G", (meterSize / 2 - (ppg * 2.5f) + 3), meterSize / 2 - 3, labelPaint);
		// Vertical-axis labels sit just right of the vertical line, with positive G above the
		// centre to match the flipped y used for samples.
		canvas.drawText("2.5G", meterSize / 2 + 3, meterSize / 2 - ((ppg * 2.5f) + 3), labelPaint);
		canvas.drawText("-2.5G", meterSize / 2 + 3, (meterSize / 2 + (ppg * 2.5f)) - 3, labelPaint);

		canvas.drawText("2G", meterSize / 2 + (ppg * 2) + 3, meterSize / 2 - 3, labelPaint);
		canvas.drawText("-2G", (meterSize / 2 - (ppg * 2) + 3), meterSize / 2 - 3, labelPaint);
		canvas.drawText("2G", meterSize / 2 + 3, meterSize / 2 - ((ppg * 2) + 3), labelPaint);
		canvas.drawText("-2G", meterSize / 2 + 3, (meterSize / 2 + (ppg * 2)) - 3, labelPaint);

		canvas.drawText("1.5G", meterSize / 2 + (ppg * 1.5f) + 3, meterSize / 2 - 3, labelPaint);
		canvas.drawText("-1.5G", (meterSize / 2 - (ppg * 1.5f) + 3), meterSize / 2 - 3, labelPaint);
		canvas.drawText("1.5G", meterSize / 2 + 3, meterSize / 2 - ((ppg * 1.5f) + 3), labelPaint);
		canvas.drawText("-1.5G", meterSize / 2 + 3, (meterSize / 2 + (ppg * 1.5f)) - 3, labelPaint);

		canvas.drawText("1G", meterSize / 2 + ppg + 3, meterSize / 2 - 3, labelPaint);
		canvas.drawText("-1G", (meterSize / 2 - ppg + 3), meterSize / 2 - 3, labelPaint);
		canvas.drawText("1G", meterSize / 2 + 3, meterSize / 2 - (ppg + 3), labelPaint);
		canvas.drawText("-1G", meterSize / 2 + 3, (meterSize / 2 + ppg) - 3, labelPaint);

		canvas.drawText("0.5G", meterSize / 2 + (ppg * .5f) + 3, meterSize / 2 - 3, labelPaint);
		canvas.drawText("-0.5G", (meterSize / 2 - (ppg * .5f) + 3), meterSize / 2 - 3, labelPaint);
		canvas.drawText("0.5G", meterSize / 2 + 3, meterSize / 2 - ((ppg * .5f) + 3), labelPaint);
		canvas.drawText("-0.5G", meterSize / 2 + 3, (meterSize / 2 + (ppg * .5f)) - 3, labelPaint);
	}

	@Override
	public void draw(Canvas canvas) {
		// The base view is drawn first so the gauge overlays whatever DragZoomView paints.
		super.draw(canvas);
		if (samples != null) {
			drawGauge(samples, canvas);
		}
	}

	@Override
	public final void drawCapture(Canvas canvas) {
		float oldPanX = panX;
		float oldPanY = panY;
		// Centres the view in a capture canvas of a different size, e.g. a 1000 px wide canvas and
		// a 600 px wide view give panX 200, with zoom forced to 1 so the capture is unscaled.
		panX = (int) ((canvas.getWidth() - getWidth()) / 2);
		panY = (int) ((canvas.getHeight() - getHeight()) / 2);
		float oldZoomScale = zoomScale;
		zoomScale = 1;
		super.draw(canvas);

		if (samples != null) {
			drawGauge(samples, canvas);
		}
		// Restore the view's pan and zoom
		panX = oldPanX;
		panY = oldPanY;
		zoomScale = oldZoomScale;
	}

	/**
	 * The supplied drawable is used as is, without mutate(), so the alpha set in drawGauge changes
	 * that drawable object itself.
	 */
	public final void setMeterDrawable(Drawable meterDrawable) {
		this.meterDrawable = meterDrawable;
	}

	public final void setSamples(ArrayList samples) {
		this.samples = samples;
	}

}
