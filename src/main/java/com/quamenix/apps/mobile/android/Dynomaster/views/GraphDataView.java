/*
 * Draws a line chart in a square of side size, inset by margin on every edge: an x-axis along the
 * bottom, optional left and right value axes, one path per GraphData series, and a legend box in
 * the bottom-right corner. Each series is scaled to its own min and max, not to the axis ranges,
 * so the axes only label the grid. draw paints axes, then series, then legend, so the legend
 * covers any data beneath it. drawCapture repeats this with pan and zoom reset for an external
 * canvas.
 */
package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;

import java.util.ArrayList;

public class GraphDataView extends DragZoomView implements CaptureView {

	/**
	 * margin and tickLength start in dp and are converted to pixels in the constructor.
	 */
	private String xAxisTitle = "X Axis Title";
	private float tickLength = 10;
	private float margin = 50;
	private Paint labelPaint = new Paint();
	private Paint titlePaint = new Paint();
	private Paint tickPaint = new Paint();
	private Paint axisPaint = new Paint();
	private Paint gridPaint = new Paint();
	private Paint dataPaint = new Paint();
	private ArrayList series = new ArrayList();
	private boolean hasLeftAxis = false;
	private float leftMin = 0;
	private float leftMax = 0;
	private float leftStep = 10;
	private String leftLabel = "-";
	private boolean hasRightAxis = false;
	private float rightMin = 0;
	private float rightMax = 0;
	private float rightStep = 10;
	private String rightLabel = "-";
	/**
	 * drawLegend splits this on newline characters, so it must be set before the view is drawn.
	 */
	private String infoText;
	private Drawable background;

	public GraphDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		margin = SlipImages.dpToPixels(context, margin);
		tickLength = SlipImages.dpToPixels(context, tickLength);
		this.background = context.getResources().getDrawable(android.R.drawable.toast_frame);
		background.setAlpha(200);

		axisPaint.setColor(Color.WHITE);
		axisPaint.setStrokeWidth(5);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setAntiAlias(true);

		gridPaint.setColor(Color.WHITE);
		gridPaint.setStrokeWidth(1);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setAntiAlias(true);

		dataPaint.setStrokeWidth(5);
		dataPaint.setStyle(Paint.Style.STROKE);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.GREEN);

		labelPaint.setTextAlign(Paint.Align.LEFT);
		labelPaint.setStrokeWidth(3);
		labelPaint.setTypeface(Typeface.SANS_SERIF);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(SlipImages.dpToPixels(context, 12));
		labelPaint.setColor(Color.WHITE);

		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setStrokeWidth(3);
		titlePaint.setTypeface(Typeface.SANS_SERIF);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(SlipImages.dpToPixels(context, 12));
		titlePaint.setColor(Color.WHITE);

		tickPaint.setTextAlign(Paint.Align.RIGHT);
		tickPaint.setStrokeWidth(3);
		tickPaint.setTypeface(Typeface.SANS_SERIF);
		tickPaint.setAntiAlias(true);
		tickPaint.setTextSize(SlipImages.dpToPixels(context, 10));
		tickPaint.setColor(Color.WHITE);

	}

	public final void clearSeries() {
		series.clear();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (series != null) {
			drawXAxis(canvas);
			if (hasLeftAxis) {
				drawLeftAxis(canvas);
			}
			if (hasRightAxis) {
				drawRightAxis(canvas);
			}
			for (int i=0; i<series.size(); i++) {
				drawSeries((GraphData)series.get(i), canvas);
			}
			drawLegend(canvas);
		}
	}

	@Override
	public final void drawCapture(Canvas canvas) {
		float oldPanX = panX;
		float oldPanY = panY;
		// Centres the view in the capture canvas at zoom 1; the saved pan and zoom are restored at
		// the end.
		panX = (int) ((canvas.getWidth() - getWidth()) / 2);
		panY = (int) ((canvas.getHeight() - getHeight()) / 2);
		float oldZoomScale = zoomScale;
		zoomScale = 1;
		super.draw(canvas);

		if (series != null) {
			drawXAxis(canvas);
			if (hasLeftAxis) {
				drawLeftAxis(canvas);
			}
			if (hasRightAxis) {
				drawRightAxis(canvas);
			}
			for (int i=0; i<series.size(); i++) {
				drawSeries((GraphData)series.get(i), canvas);
			}
			drawLegend(canvas);
		}
		// Restore the view's pan and zoom
		panX = oldPanX;
		panY = oldPanY;
		zoomScale = oldZoomScale;
	}

	public final void addSeries(GraphData newSeries) {
		series.add(newSeries);
	}

	public final void setXAxisTitle(String xAxisTitle) {
		this.xAxisTitle = xAxisTitle;
	}

	/**
	 * Unlike enableLeftAxis, the right axis always ticks every 10 units.
	 */
	public final void enableRightAxis(String label, float min, float max) {
		this.hasRightAxis = true;
		this.rightMin = min;
		this.rightMax = max;
		this.rightStep = 10;
		this.rightLabel = label;
	}

	/**
	 * Argument order is label, step, min, max.
	 */
	public final void enableLeftAxis(String label, float step, float min, float max) {
		this.hasLeftAxis = true;
		this.leftMin = min;
		this.leftMax = max;
		this.leftStep = step;
		this.leftLabel = label;
	}

	public final void setInfoText(String text) {
		this.infoText = text;
	}

	private void drawXAxis(Canvas canvas) {
		canvas.drawLine(margin, this.size - margin, this.size - margin, this.size - margin, axisPaint);
		// The title is centred horizontally, one and a half text heights below the axis line.
		canvas.drawText(this.xAxisTitle, this.size / 2, this.size - margin + titlePaint.getTextSize() + titlePaint.getTextSize() / 2, titlePaint);
	}

	private void drawLeftAxis(Canvas canvas) {
		drawAxis(canvas, leftMin, leftMax, leftStep, leftLabel, true);
	}

	private void drawRightAxis(Canvas canvas) {
		drawAxis(canvas, rightMin, rightMax, rightStep, rightLabel, false);
	}

	private void drawAxis(Canvas canvas, float min, float max, float step, String title, boolean left) {
		float height = (this.size - margin) - margin;
		float range = max - min;
		// Pixels per axis unit. Ticks run from min and max rounded down to multiples of step, e.g.
		// min 15, max 87, step 10 gives ticks 10 to 80 with ratio height/72.
		float ratio = height / range;
		float start = (float) Math.floor(min / step) * step;
		float end = (float) Math.floor(max / step) * step;
		float gridStart = margin;
		float leftEdge = gridStart + tickLength;
		float leftLegend = margin - tickLength;
		// The rotated title sits three tick-text heights outside the axis line.
		float leftTitle = gridStart - (3 * tickPaint.getTextSize());

		// Default alignment is right
		tickPaint.setTextAlign(Paint.Align.RIGHT);
		// Draw the opposite side for right axis
		if (left == false) {
			// The right axis mirrors the left one: the line sits at size-margin, ticks point
			// inward, and labels are left-aligned outside.
			gridStart = this.size - margin;
			leftEdge = gridStart - tickLength;
			leftLegend = gridStart + tickLength;
			leftTitle = gridStart + (3 * tickPaint.getTextSize());
			tickPaint.setTextAlign(Paint.Align.LEFT);
		}
		// Draw the line
		canvas.drawLine(gridStart, this.size - margin, gridStart, margin, axisPaint);
		// Draw the ticks and grid lines
		for (float i = start; i <= end; i += step) {
			// Offsets are measured from start, so the first tick always lands on the x-axis even
			// when min is not a multiple of step.
			float pos = (float) ((i * ratio) - (start * ratio));
			// Tick labels are truncated to whole numbers, so fractional steps repeat labels.
			canvas.drawText(Integer.toString((int) i), leftLegend, (this.size - margin) - pos, tickPaint);
			// Don't draw a grid line over the X axis
			if (i != start) {
				// A short tick of tickLength is drawn inward from the axis line, not a full-width
				// grid line.
				canvas.drawLine(gridStart, (this.size - margin) - pos, leftEdge, (this.size - margin) - pos, gridPaint);
			}
		}
		// Rotating about the title point makes the text read bottom to top; the rotation back must
		// follow the text so later drawing is not rotated.
		canvas.rotate(-90, leftTitle, this.size / 2);
		canvas.drawText(title, leftTitle, this.size / 2, titlePaint);
		canvas.rotate(90, leftTitle, this.size / 2);
	}

	private void drawLegend(Canvas canvas) {

		int lines = 0;

		// Info text with \n as a line break
		String[] liteLines = this.infoText.split("\n");

		// Legend entries
		lines += series.size();
		// Extra line spacer between legends and content
		lines++;
		lines += liteLines.length;

		float rowHeight = labelPaint.getTextSize() + 2;

		// Only info lines are measured; series labels are not, so a long series label can overflow
		// the box. Starting from "0" keeps the measured string at least one character long.
		String[] substrings = infoText.split("\n");
		String longest = "0";
		for (int i = 0; i < substrings.length; i++) {
			if (substrings[i].length() > longest.length()) {
				longest = substrings[i];
			}
		}
		float[] widths = new float[longest.length()];
		labelPaint.getTextWidths(longest, widths);
		float sum = 0;
		for (int i = 0; i < widths.length; i++) {
			sum += widths[i];
		}
		// The box is anchored at the chart's bottom-right inner corner and padded by four row
		// heights horizontally; e.g. rowHeight 20, 2 series and 3 info lines give 6 rows and a top
		// 180 px above the bottom.
		int boxLeft = (int) ((this.size - margin) - sum - (2 * (2 * rowHeight)));
		int boxTop = (int) ((this.size - margin) - (2 * rowHeight) - (lines * rowHeight) - rowHeight);
		int boxRight = (int) (this.size - margin);
		int boxBottom = (int) (this.size - margin);
		background.setBounds(boxLeft, boxTop, boxRight, boxBottom);
		background.draw(canvas);

		// Declared outside the loop so that after it i equals the series count, which positions
		// the info lines one spacer row below the last label.
		int i = 0;
		for (i = 0; i < series.size(); i++) {
			labelPaint.setColor(((GraphData) series.get(i)).getColor());
			canvas.drawText(((GraphData) series.get(i)).getLabel(), boxLeft + (2 * rowHeight), boxTop + (i * rowHeight) + (2 * rowHeight), labelPaint);
		}

		// Reset because the series loop leaves the paint in the last series' colour.
		labelPaint.setColor(Color.WHITE);
		for (int j = 0; j < liteLines.length; j++) {
			canvas.drawText(liteLines[j], boxLeft + (2 * rowHeight), boxTop + ((i + 1 + j) * rowHeight) + (2 * rowHeight), labelPaint);
		}

	}

	private void drawSeries(GraphData series, Canvas canvas) {
		float min = series.getMin();
		float max = series.getMax();
		float range = max - min;
		float height = (this.size - margin) - margin;

		// A flat series gets ratio 0, so it is drawn along the bottom axis instead of dividing by
		// zero.
		float ratio = (range == 0) ? 0 : height / range;

		Path path = new Path();
		int measurements = series.getValues().size();
		float chartWidth = this.size - 2 * margin;
		// Points are spaced evenly across the chart width, e.g. width 500 with 100 values gives
		// xStep 5, so the last point lands at 495 px past margin, one step short of the right
		// edge.
		float xStep = chartWidth / measurements;
		if (xStep == 0) {
			xStep = 1;
		}
		for (int i = 0; i < measurements; i++) {
			float raw = ((Number) series.getValues().get(i)).floatValue();
			float pos = (raw - min) * ratio;
			float x = (float) ((i * xStep) + margin);

			if (i == 0) {
				path.moveTo(x, (this.size - margin) - pos);
				continue;
			}
			path.lineTo(x, (this.size - margin) - pos);
		}
		// Corners are rounded with a radius of one x step, which smooths the line between samples.
		dataPaint.setPathEffect(new CornerPathEffect(xStep));
		dataPaint.setColor(series.getColor());
		canvas.drawPath(path, dataPaint);
		labelPaint.setColor(series.getColor());
	}
}
