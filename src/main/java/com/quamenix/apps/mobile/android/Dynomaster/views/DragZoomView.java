package com.quamenix.apps.mobile.android.Dynomaster.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomControls;

import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;

/**
 * Base behaviour for a view that pans on drag and zooms in and out with pinch gesture or zoom controls
 */
public abstract class DragZoomView extends View {

	/**
	 * Touch modes: single-finger pan or two-finger pinch zoom
	 */
	private static final int TOUCH_MODE_NONE = 0;
	/**
	 * NONE pans with one finger. ZOOM is set while a second pointer is down.
	 */
	private static final int TOUCH_MODE_ZOOM = 1;

	static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
	Runnable hideControlsTask;

	Handler handler;

	private int touchMode = TOUCH_MODE_NONE;

	/**
	 * Desired size of the view
	 */
	protected int size = 500;

	/**
	 * Current zoom scale
	 */
	protected float zoomScale = 1;

	/**
	 * Analyze touch movements
	 */
	private float downX = -1;
	private float downY = -1;
	private float secondX = -1;
	private float secondY = -1;

	/**
	 * Finger spread at the start of the pinch and at the last zoom update
	 */
	private float startSpread = 0;
	private float lastSpread = 0;

	/**
	 * Tracks the X/Y offset of the pinch-zoom pivot point
	 */
	private float pivotX;
	private float pivotY;

	/**
	 * Tracks the X/Y offset of the pan location
	 */
	protected float panX;
	protected float panY;

	private ZoomControls zoomControls;

	public DragZoomView(Context context, AttributeSet attrs, int defaultStyle)  {
		super(context, attrs, defaultStyle);
		handler = new Handler();
		size = DynoUtils.getLongestScreenEdge(context);
	}

	/**
	 * Constructor for use by the android Graphical editor and the Java runtime
	 * 
	 * @param context - the context
	 * @param attrs - the attribute set
	 */
	public DragZoomView(Context context, AttributeSet attrs)  {
		super(context, attrs);
		handler = new Handler();
		size = DynoUtils.getLongestScreenEdge(context);
	}

	/**
	 * Set the amount to "zoom" in or out.  0.5 will shrink to half size, and 5.0 will be "zoomed
	 * in" five times as large as natural
	 * 
	 * @param scale - zoom scaling ratio
	 */
	private void setZoom(float scale) {
		// Out-of-range values are ignored, not clamped, so zoom stays within 0.5 to 16.
		if ((scale <= 16) && (scale >= 0.5F)) {
			zoomScale = scale;
			invalidate();
		}
	}

	/**
	 * Hook up a pair of zoomControls to this view
	 *
	 */
	public final void attachZoomControls(ZoomControls zc) {
		// Must run before the first touch, because ACTION_DOWN shows these controls and posts
		// hideControlsTask.
		zoomControls = zc;
		zoomControls.setFocusable(true);
		zoomControls.hide();
		zoomControls.setOnZoomInClickListener(new DragZoomSecondClickListener(this));
		zoomControls.setOnZoomOutClickListener(new DragZoomFirstClickListener(this));
		hideControlsTask = new ZoomHideRunnable(this, zc);
	}

	/**
	 * Zoom in by 1/10th 
	 */
	public final void zoomIn() {
		// A step past the limit is skipped, so from 15 the zoom stays at 15 rather than reaching
		// 16.
		if (zoomScale * 1.1F <= 16) {
			setZoom(zoomScale * 1.1F);
		}
	}

	/**
	 * Zoom out by 1/10th
	 */
	public final void zoomOut() {
		if (zoomScale / 1.1F >= 0.5F) {
			setZoom(zoomScale / 1.1F);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Applied after the base draw, so only later drawing on this canvas is panned and zoomed.
		canvas.translate(panX, panY);
		canvas.scale(zoomScale, zoomScale, pivotX - panX, pivotY - panY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always a square of the longest screen edge; the parent's specs are ignored.
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// Removing first restarts the hide timer on every touch instead of stacking posts.
			handler.removeCallbacks(hideControlsTask);
			zoomControls.show();
			handler.postDelayed(hideControlsTask, zoomControlsTimeout);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_2_UP:
			touchMode = TOUCH_MODE_NONE;
			if (event.getPointerCount() > 1) {
				int keep = (event.getAction() == MotionEvent.ACTION_POINTER_UP) ? 1 : 0;
				downX = event.getX(keep);
				downY = event.getY(keep);
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN: {
			touchMode = TOUCH_MODE_ZOOM;
			downX = event.getX();
			downY = event.getY();
			secondX = event.getX(1);
			secondY = event.getY(1);

			startSpread = (float) Math.sqrt(Math.pow(secondX - downX, 2)  + Math.pow(secondY - downY, 2));
			lastSpread = startSpread;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (touchMode == TOUCH_MODE_NONE) {
				float nowX = event.getX();
				float nowY = event.getY();
				float offsetX = nowX - downX;
				float offsetY = nowY - downY;
				panX += offsetX;
				panY += offsetY;
				invalidate();
				// Resetting the anchor adds only each move's increment: moves from 100 to 130 then
				// to 135 add 30 then 5.
				downX = event.getX();
				downY = event.getY();
			} else {
				downX = event.getX();
				downY = event.getY();
				secondX = event.getX(1);
				secondY = event.getY(1);
				pivotX = (downX + secondX)/2.0F;
				pivotY = (downY + secondY)/2.0F;

				// Calculate pinch zoom
				float diff = (float) Math.sqrt(Math.pow(secondX - downX, 2)  + Math.pow(secondY - downY, 2));
				// Updates with less than 0.5% change in spread since the last applied zoom are
				// ignored.
				if ((Math.abs(diff - lastSpread) / lastSpread) > 0.005F) {
					// A quarter of the spread change is applied and multiplied into the current
					// scale, so a spread going from 200 to 240 gives 1.05.
					float zoomLevel = (((diff / lastSpread) - 1F) * 0.25F) + 1F;
					setZoom(zoomScale * zoomLevel);
					lastSpread = diff;
				}
				break;
			}
		}
		}

		return true;
	}
}
