/*
 * Stand-in for the old Google Maps add-on's MapView: no tiles are fetched. It draws a plain
 * background (one colour for the map, another for satellite, a blue frame in Street View mode),
 * then its overlays through a Web Mercator projection at the controller's centre and zoom, and
 * hands a tap (a touch that ends where it began) to the overlays, the topmost first.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final Paint frame = new Paint();
	private boolean satellite, streetView;
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frame.setColor(Color.rgb(30, 110, 230));
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(8);
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return new Projection(controller.center, controller.zoom, getWidth(), getHeight());
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}

	public int getMaxZoomLevel() {
		return 21;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setStreetView(boolean on) {
		streetView = on;
		invalidate();
	}

	public boolean isStreetView() {
		return streetView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(62, 84, 58) : Color.rgb(236, 230, 214));
		if (streetView) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), frame);
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap(point, this)) {
					break;
				}
			}
			invalidate();
		}
		return true;
	}
}
