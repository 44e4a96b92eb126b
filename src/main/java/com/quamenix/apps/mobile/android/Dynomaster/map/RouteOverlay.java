package com.quamenix.apps.mobile.android.Dynomaster.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.KmlTags;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;

import java.util.ArrayList;
import java.util.Date;

/**
 * Draws a run as a blue path with red left-turn and green right-turn highlights, start and end
 * icons, and a rotated vehicle icon, plus tappable markers for annotated points. Marker text can
 * also be stepped through with next() and previous().
 */
public final class RouteOverlay extends ItemizedOverlay implements View.OnTouchListener {

    /** the run to draw */
    private Run route;
    
    /** point for the vehicle */
    private GeoPoint vehiclePoint = new GeoPoint(0, 0);
    
    /** pixels for the vehicle */
    private Point vehiclePixel = new Point();
    
    /** pixels for a route point */
    private Point nextPixel = new Point();
    
    /** pixels for a route point */
    private Point prevPixel = new Point();
    
    /** paint for the route path */
    private Paint routePaint = new Paint();
    
    /** paint for the left turn */
    private Paint leftTurnPaint = new Paint();
    
    /** paint for the right turn */
    private Paint rightTurnPaint = new Paint();
    
    /** path of the run */
    private Path routePath = new Path();
    
    /** the left turns */
    private Path leftTurnPath = new Path();
    
    /** the right turns */
    private Path rightTurnPath = new Path();
    
    /** icon */
    private Drawable vehicleIcon;
    
    /** icon for the start */
    private Drawable startIcon;
    
    /** icon for the end */
    private Drawable endIcon;
    
    /** view showing the info of the selected item */
    private TextView infoView;
    
    /** index of the vehicle point in the run */
    private int selectedIndex = 0;
    
    /** list of items to navigate  */
    private ArrayList items = new ArrayList();
    
    /** index of the item shown in infoView */
    private int currentIndex = 0;
    
    /** show the start */
    private boolean showStart = true;
    
    /** show the end */
    private boolean showEnd = true;
    
    /** the heading for the icon */
    private float heading = 0;
    
    /** the context */
    private Context context;
    
    /**
     * constructor
     * @param context Context
     * @param speed Drawable icon for the start
     * @param timer Drawable icon for the end
     * @param ddI Drawable default marker
     * @param infoView TextView
     */
    public RouteOverlay(Context context, Drawable speed, Drawable timer, Drawable ddI,
            TextView infoView) {
        super(ddI);
        this.context = context; 
        this.infoView = infoView;
        this.infoView.setOnTouchListener(this);
        vehicleIcon = context.getResources().getDrawable(R.drawable.map_vehicle_pointer);
        // The default marker needs bounds before boundCenter, which centres it on its GeoPoint
        // rather than at a corner.
        ddI.setBounds(0,0,ddI.getIntrinsicWidth(),ddI.getIntrinsicHeight());
        boundCenter(ddI);
        
        routePaint.setColor(Color.BLUE);
        routePaint.setStrokeWidth(3);
        routePaint.setStyle(Paint.Style.STROKE);
        routePaint.setPathEffect(new CornerPathEffect(20));
        
        leftTurnPaint.setColor(Color.RED);
        leftTurnPaint.setAlpha(125);
        leftTurnPaint.setStrokeWidth(10);
        leftTurnPaint.setStyle(Paint.Style.STROKE);
        leftTurnPaint.setPathEffect(new CornerPathEffect(20));
        
        rightTurnPaint.setColor(Color.GREEN);
        rightTurnPaint.setAlpha(125);
        rightTurnPaint.setStrokeWidth(10);
        rightTurnPaint.setStyle(Paint.Style.STROKE);
        rightTurnPaint.setPathEffect(new CornerPathEffect(20));
        
        startIcon = speed;
        endIcon = timer;
    }

    /**
     * refresh 
     */
    public final void refresh() {
        // populate() rebuilds the markers from items. The info view is hidden because currentIndex
        // may no longer match a marker.
        populate();
        infoView.setVisibility(View.INVISIBLE);
    }
    
    /**
     * show the info
     * @param i int
     */
    public final void showInfo(int i) {
        infoView.setText(
                ((RouteMarkerItem)getItem(i)).getSnippet());
        infoView.setVisibility(View.VISIBLE);
        currentIndex = i;
    }
    
    /**
     * set the icon
     * @param dI Drawable
     */
    public final void setVehicleIcon(Drawable dI) {
        vehicleIcon = dI;
    }
    
    /**
     * refresh the icon and contents
     * @param newRoute Run
     */
    public final void setRoute(Run newRoute) {
        route = newRoute;
        selectedIndex = 0;
        // GeoPoint takes microdegrees: 37.5° becomes 37500000. The run must be non-null and hold
        // at least one point.
        vehiclePoint = new GeoPoint(
                (int)(1E6 * ((DataPoint) route.get(selectedIndex))
                        .getLatitude()),
                (int)(1E6 * ((DataPoint) route.get(selectedIndex))
                        .getLongitude()));
    }
    
    /**
     * set the location
     * @param p DataPoint
     * @param i int index position
     */
    public final void setVehicleLocation(DataPoint p, int i) {
        selectedIndex = i;
        // Storing 180 minus the bearing makes draw() rotate by the bearing itself. For example, a
        // bearing of 90 gives a heading of 90 and a rotation of 90.
        heading = 180 - p.getBearing();
        vehiclePoint = new GeoPoint(
                (int)(1E6 * p.getLatitude()),
                (int)(1E6 * p.getLongitude()));
    }
    
    /**
     * set the list of items
     * @param al all annotations
     */
    public final void setItems(ArrayList al) {
        // Requires setRoute() to have been called first, because pointsFor is called on the
        // current run.
        infoView.setVisibility(View.GONE);
        currentIndex = 0;
        items.clear();
        items.addAll(route.pointsFor(al));
        populate();
    }
    
    /**
     * next index
     */
    public final void next() {
        // Wraps from the last item back to the first.
        if (! (currentIndex < items.size() - 1)) {
            currentIndex = 0;
        } else {
            ++currentIndex;
        }
        infoView.setText(
                ((RouteMarkerItem)getItem(currentIndex)).getSnippet());
        infoView.setVisibility(View.VISIBLE);
    }
    
    /**
     * set a vehicle based on index
     * @param i int
     */
    public final void selectVehicle(int i) {
        selectedIndex = i;
        DataPoint p = (DataPoint) route.get(selectedIndex);
        heading = 180 - p.getBearing();
        vehiclePoint = new GeoPoint(
                (int)(1E6 * p.getLatitude()),
                (int)(1E6 * p.getLongitude()));
    }
    
    /**
     * previous index
     */
    public final void previous() {
        // Wraps from the first item to the last.
        if (! (currentIndex > 0) ) {
            currentIndex = items.size() - 1;
        } else {
            --currentIndex;
        }
        infoView.setText(
                ((RouteMarkerItem)getItem(currentIndex)).getSnippet());
        infoView.setVisibility(View.VISIBLE);
    }
    
    /**
     * set one
     * @param position int
     */
    protected final OverlayItem createItem(int position) {
        // Called by populate() once for each position below size(), so it reads from items, not
        // from the run.
        DataPoint p = (DataPoint)items.get(position);
        KmlTags tags = KmlTags.getInstance(context);
        StringBuffer b = new StringBuffer(
                p.getLabel());

        b.append("\n");
        
        // A negative speed or time marks the values as not available.
        if ((p.getSpeed() < 0) ||
                (p.getTime() < 0)) {
            b.append(context.getResources().getString(R.string.et_not_available));
        } else {
            // speed with units
            b.append(tags.getSpeedLabel());
            b.append(DateFormats.getSpeedFormat().format(
                    UnitConversions.toDisplaySpeed(context, p.getSpeed())));  
            b.append(" ");
            b.append(UnitConversions.speedUnitLabel(context));
            
            // time
            b.append("\n");
            b.append(tags.getTimeLabel());
            // Shows the time elapsed since the run's first point. For example, 65000 ms after the
            // start gives an elapsed time of 65 s.
            b.append(DateFormats.getTimeFormat().format(
                    new Date(p.getTime() - route.getFirstPoint().getTime())));
        }
        
        String snippet = b.toString();
        
        return new RouteMarkerItem(p.getPoint(), snippet); 
    }
    

    /**
     * getCurrentItem
     * @return the item shown in infoView
     */
    public final DataPoint getCurrentItem() {
        return (DataPoint) items.get(currentIndex);
    }
    
    /**
     * draw the Route
     * @param currentCanvas Canvas to draw on
     * @param mapView MapView this overlay is a part of
     * @param shadow boolean shadow pass flag, nothing is drawn in the shadow pass
     */
    public final void draw(Canvas currentCanvas, MapView mapView,
            boolean shadow) {

        if (shadow) {
            return;
        }

        Projection projection = mapView.getProjection();

        // With no run or an empty run, nothing is drawn: no path, no markers and no vehicle.
        if (route == null || route.size() <= 0) {
            return;
        }
        
        routePath.reset();
        leftTurnPath.reset();
        rightTurnPath.reset();
        
        // Starts at 1 so each step has a previous point. A one-point run draws no segments.
        for (int index = 1; index < route.size(); index++) {
            
            DataPoint currentPoint = (DataPoint) route.get(index);
            DataPoint previous = (DataPoint) route.get(index - 1);

            projection.toPixels(currentPoint.getPoint(), nextPixel);
            projection.toPixels(previous.getPoint(), prevPixel);

            // A point at or beyond the threshold extends a turn path. Any other point leaves both
            // turn paths untouched.
            if (currentPoint.getAccel() <= -0.025492905F) {
                
                // start a new left turn segment unless the previous point was one
                if (previous.getAccel() >= -0.025492905F 
                        || leftTurnPath.isEmpty()) {
                    // The moveTo starts a new subpath, so separate turns are not joined by a line
                    // across the gap.
                    leftTurnPath.moveTo(prevPixel.x, prevPixel.y);
                }
                leftTurnPath.lineTo(nextPixel.x, nextPixel.y);
                
            } else if (currentPoint.getAccel() >= 0.025492905F) {
                
                // right turn
                if (previous.getAccel() <= 0.025492905F 
                        || rightTurnPath.isEmpty()) {
                    rightTurnPath.moveTo(prevPixel.x, prevPixel.y);
                }
                rightTurnPath.lineTo(nextPixel.x, nextPixel.y);
                
            }
            
            // draw line for the run
            if (index == 1 && showStart) {
                routePath.moveTo(prevPixel.x, prevPixel.y);
                routePath.lineTo(nextPixel.x, nextPixel.y);
                
                int lineHeight = startIcon.getIntrinsicHeight();
                int lineWidth = startIcon.getIntrinsicWidth();

                // The icon's bottom centre sits on the point. A 20x30 icon at (100,200) gets
                // bounds (90,170,110,200).
                startIcon.setBounds(
                        prevPixel.x - (lineWidth / 2),
                        prevPixel.y - lineHeight,
                        prevPixel.x + (lineWidth / 2),
                        prevPixel.y);
                startIcon.draw(currentCanvas);
            } else {
                routePath.lineTo(nextPixel.x, nextPixel.y);
            }
            if (index == (route.size() - 1) && showEnd) {

                int lineHeight = endIcon.getIntrinsicHeight();
                int lineWidth = endIcon.getIntrinsicWidth();
                
                // Anchored the same way as the start icon, but on the run's last point.
                endIcon.setBounds(
                        nextPixel.x - (lineWidth / 2),
                        nextPixel.y - lineHeight,
                        nextPixel.x + (lineWidth / 2),
                        nextPixel.y);
                endIcon.draw(currentCanvas);
            }
            
        }
        
        // draw the path
        currentCanvas.drawPath(routePath, routePaint);
        currentCanvas.drawPath(leftTurnPath, leftTurnPaint);
        currentCanvas.drawPath(rightTurnPath, rightTurnPaint);
        
        // draw the markers
        super.draw(currentCanvas, mapView, false);
        
        // draw location of vehicle
        mapView.getProjection().toPixels(vehiclePoint, vehiclePixel);
        
        int lineHeight = vehicleIcon.getIntrinsicHeight();
        int lineWidth = vehicleIcon.getIntrinsicWidth();
        
        // Unlike the start and end icons, the vehicle icon is centred on its point.
        vehicleIcon.setBounds(
                vehiclePixel.x - (lineWidth / 2),
                vehiclePixel.y - (lineHeight / 2),
                vehiclePixel.x + (lineWidth / 2),
                vehiclePixel.y + (lineHeight / 2));
        
        // Rotates about the vehicle pixel so the icon turns in place.
        currentCanvas.rotate(180 - heading, vehiclePixel.x, vehiclePixel.y);
        vehicleIcon.draw(currentCanvas);
        // The two rotations add up to 360 degrees, which restores the canvas for later overlays.
        currentCanvas.rotate(180 + heading, vehiclePixel.x, vehiclePixel.y);
    }
    
    /**
     * onTap
     * @param i index of selected item
     * @return false
     */
    protected final boolean onTap(int i) {
        showInfo(i);
        // Returning false leaves the tap unconsumed, so other handlers still see it.
        return false;
    }
    
    /** hide on touch */
    public final boolean onTouch(View v, MotionEvent event) {
        infoView.setVisibility(View.GONE);
        // Returning false lets the touch continue to the view's own handling after the info view
        // is hidden.
        return false;
    }

    /**
     * number of items
     */
    public final int size() {
        // ItemizedOverlay uses this count in populate() to decide how many items to create.
        return items.size();
    }
    
}
