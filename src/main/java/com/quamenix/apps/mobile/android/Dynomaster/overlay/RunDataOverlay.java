package com.quamenix.apps.mobile.android.Dynomaster.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.data.Data;
import com.quamenix.apps.mobile.android.Dynomaster.data.DataLabelUtil;
import com.quamenix.apps.mobile.android.Dynomaster.data.FormatUtil;
import com.quamenix.apps.mobile.android.Dynomaster.data.Run;
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Draws a run as a blue path with translucent red braking and green acceleration bands, start and
 * end flags, ET markers with a text bubble, and a rotated vehicle pointer at the current point.
 */
@SuppressWarnings("unchecked") public class RunDataOverlay extends ItemizedOverlay<RunDataOverlayItem> implements View.OnTouchListener

{
    /**
     * Acceleration at or past this value, with either sign, marks a segment as accelerating or
     * braking. Values strictly between the two thresholds mark neither.
     */
    private   static final float   ACCEL_THRESHOLD    = 0.025492905F;
    private   static final float   BRAKE_THRESHOLD    = -ACCEL_THRESHOLD;                       // decel
    private Context              context;
    private Run                  run;                                      // input the run data to draw
    private GeoPoint             currDataLoc        = new GeoPoint(0, 0);  // current point on path being animated or selected
    private Point                currScreenLoc      = new Point();         // current point in screen coordinates
    /**
     * Scratch points reused by draw so that no Point is allocated per segment.
     */
    private Point                screenLoc          = new Point();
    private Point                lastScreenLoc      = new Point();
    private Paint                pathPaint          = new Paint();
    private Paint                brakePaint         = new Paint();
    private Paint                accelPaint         = new Paint();
    private Path                 path               = new Path();
    private Path                 brakePath          = new Path();
    private Path                 accelPath          = new Path();
    private int                  dataPointIndex     = 0;
    private TextView             bubbleView;

    private ArrayList<Data>      etDataList         = new ArrayList<Data>(); // points of interest along the path to emphasize
    private int                  etDataIndex        = 0;                    // array index of the selected ET data point

    private Drawable             vehiclePointer;
    private Drawable             startFlag;
    private Drawable             endFlag;

    // marker flags
    private boolean              drawStartFlag      = true;
    private boolean              drawEndFlag        = true;

    /**
     * Holds 180 minus the data bearing. draw turns it back, so the canvas rotation equals the data
     * bearing.
     */
    private float                bearing            = 0.0f;

    public RunDataOverlay(Context context, Drawable startFlag, Drawable endFlag, Drawable defaultMarker, TextView bubbleView)
    {
        super(defaultMarker);

        this.context = context;
        this.bubbleView = bubbleView;
        // Any touch on the bubble hides it, so bubbleView must not be null here.
        this.bubbleView.setOnTouchListener(this);

        // setup the vehicle pointer
        vehiclePointer = context.getResources().getDrawable(R.drawable.vehicle_pointer_32);
        defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight());
        // Markers are drawn centred on their GeoPoint.
        boundCenter(defaultMarker);

        pathPaint.setColor(Color.BLUE);
        pathPaint.setStrokeWidth(3);
        pathPaint.setStyle(Style.STROKE);
        pathPaint.setPathEffect(new CornerPathEffect(20));
        brakePaint.setColor(Color.RED);
        // Alpha 125 of 255 keeps the thinner blue path visible under these 10-pixel bands.
        brakePaint.setAlpha(125);
        brakePaint.setStrokeWidth(10);
        brakePaint.setStyle(Style.STROKE);
        brakePaint.setPathEffect(new CornerPathEffect(20));
        accelPaint.setColor(Color.GREEN);
        accelPaint.setAlpha(125);
        accelPaint.setStrokeWidth(10);
        accelPaint.setStyle(Style.STROKE);
        accelPaint.setPathEffect(new CornerPathEffect(20));

        this.startFlag = startFlag;
        this.endFlag = endFlag;
    }

    /** @param vehiclePointer the vehiclePointer to set */
    public void setVehiclePointer(Drawable vehiclePointer)
    {
        this.vehiclePointer = vehiclePointer;
    }

    /** @return the drawStartFlag */
    public boolean isDrawStartFlag()
    {
        return drawStartFlag;
    }

    /** @param drawStartFlag the drawStartFlag to set */
    public void setDrawStartFlag(boolean drawStartFlag)
    {
        this.drawStartFlag = drawStartFlag;
    }

    /** @return the drawEndFlag */
    public boolean isDrawEndFlag()
    {
        return drawEndFlag;
    }

    /** @param drawEndFlag the drawEndFlag to set */
    public void setDrawEndFlag(boolean drawEndFlag)
    {
        this.drawEndFlag = drawEndFlag;
    }

    /**
     * implements the OnTouchListener.onTouch method
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returns false so the touch is not consumed and still reaches the view's own handling.
        bubbleView.setVisibility(View.GONE);
        return false;
    }

    /** show the bubble for the given ET data point */
    public void showETData(final int index)
    {
        bubbleView.setText(getItem(index).getSnippet());

        bubbleView.setVisibility(View.VISIBLE);
        // index must be valid for getItem, which runs first.
        etDataIndex = index;
    }

    /** @return the run */
    public Run getRun()
    {
        return run;
    }

    /** @param run the run to set */
    public void setRun(Run run)
    {
        this.run = run;
        dataPointIndex = 0;
        // Moves the pointer to the first point, so run must be non-null and hold at least one
        // point. Degrees times 1E6 give the integer microdegrees GeoPoint takes, truncated:
        // 45.1234567 becomes 45123456.
        currDataLoc = new GeoPoint((int) (run.get(dataPointIndex).getLatitude() * 1E6),
                                   (int) (run.get(dataPointIndex).getLongitude() * 1E6));
    }

    /** save the list of points of interest to highlight on the path */
    public void setETDataList(final ArrayList<Data> etDataList)
    {
        bubbleView.setVisibility(View.GONE);
        this.etDataList.clear();
        // The items are copied, so later changes to the caller's list do not alter the markers.
        this.etDataList.addAll(etDataList);
        etDataIndex = 0;

        // populate makes ItemizedOverlay re-read size and createItem. It must follow every change
        // to etDataList.
        populate();
    }

    /** @return the currentDataPointIndex */
    public int getDataPointIndex()
    {
        return this.dataPointIndex;
    }

    /** @param currentDataPointIndex the currentDataPointIndex to set */
    public void setDataPointIndex(int currentDataPointIndex)
    {
        this.dataPointIndex = currentDataPointIndex;

        Data currentData = run.get(currentDataPointIndex);
        // Bearing 30 is stored as 150, and draw rotates by 180 minus that, which is 30 again.
        bearing = 180f - currentData.getBearing();

        currDataLoc = new GeoPoint((int) (currentData.getLatitude() * 1E6), (int) (currentData.getLongitude() * 1E6));
    }

    /** set the current data for the vehicle pointer */
    public void setRawDataCurrent(final Data rawData, int index)
    {
        // Unlike setDataPointIndex, index is not used to read run, so rawData need not come from
        // it.
        this.dataPointIndex = index;

        bearing = 180f - rawData.getBearing();
        currDataLoc = new GeoPoint((int) (rawData.getLatitude() * 1E6), (int) (rawData.getLongitude() * 1E6));
    }

    /**
     * method we override to handle touches on items
     */
    protected boolean onTap(final int index)
    {
        showETData(index);
        return false;  // we'll just check this item and carry on
    }

    public void refresh()
    {
        populate();
        // INVISIBLE, unlike GONE elsewhere, keeps the bubble's layout space.
        bubbleView.setVisibility(View.INVISIBLE);
    }

    /* 
     * @see com.google.android.maps.ItemizedOverlay#createItem(int)
     */
    @SuppressWarnings("boxing")
    @Override
    protected RunDataOverlayItem createItem(final int index)
    {
        final Data etData = etDataList.get(index);

        final DataLabelUtil dataLabelUtil = DataLabelUtil.getInstance(context);
        StringBuffer buf = new StringBuffer(etData.getName());
        buf.append("\n");
        buf.append(dataLabelUtil.getSpeedLabel());
        buf.append(FormatUtil.getSpeedFormat().format(ConversionUtil.convertToSpeed(context, etData.getSpeed())));
        buf.append(" ");
        buf.append(ConversionUtil.getSpeedUnits(context));
        buf.append("\n");
        buf.append(dataLabelUtil.getElapsedTimeLabel());
        // Elapsed time is measured from the run's first point and formatted as a Date. For
        // example, 12.5 s after the start gives Date(12500). run must be set before populate.
        buf.append(FormatUtil.getTimerFormat().format(new Date(etData.getTime() - run.getFirstDataPoint().getTime())));

        // The title is null, and only the snippet is shown in the bubble.
        return new RunDataOverlayItem(etData.getLocation(), null, buf.toString());
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#size()
     */
    public int size()
    {
        return etDataList.size();
    }

    /* (non-Javadoc)
     * @see com.google.android.maps.ItemizedOverlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean)
     */
    @SuppressWarnings("boxing")
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow)
    {
        Projection projection = mapView.getProjection();
        // Nothing is drawn in the shadow pass or until a run with points is set.
        if (shadow || run == null || run.size() <= 0)
            return;

        // draw the path
        Data currData, lastData;
        // The paths are fields rebuilt every frame. Without reset, segments from earlier frames
        // would stay after the map moves.
        path.reset();
        brakePath.reset();
        accelPath.reset();
        // Each step handles the segment from point i-1 to i. A one-point run therefore draws no
        // path, only the pointer.
        for (int i = 1; i < run.size(); i++)
        {
            currData = run.get(i);
            lastData = run.get(i - 1);
            projection.toPixels(currData.getLocation(), screenLoc);
            projection.toPixels(lastData.getLocation(), lastScreenLoc);

            // The segment is classed by the acceleration at its end point.
            setAccelBrakePath(lastData.getAccel(), currData.getAccel(), screenLoc, lastScreenLoc);

            // draw a flag at the start and finish of the drive
            if (i == 1 && drawStartFlag)
            {
                // origin point - draw the start flag above it
                path.moveTo(lastScreenLoc.x, lastScreenLoc.y);
                path.lineTo(screenLoc.x, screenLoc.y);
                int dy = startFlag.getIntrinsicHeight();
                int dx = startFlag.getIntrinsicWidth();
                // The flag's bottom centre sits on the point. A 32x32 flag at (100,200) spans
                // (84,168) to (116,200).
                startFlag.setBounds(lastScreenLoc.x - dx / 2, lastScreenLoc.y - dy, lastScreenLoc.x + dx
                        / 2, lastScreenLoc.y);
                startFlag.draw(canvas);
            }
            else
            {
                // start the path at the first point when no start flag was drawn
                if (path.isEmpty())
                {
                    path.moveTo(lastScreenLoc.x, lastScreenLoc.y);
                }
                path.lineTo(screenLoc.x, screenLoc.y);
            }
            if (i == run.size() - 1 && drawEndFlag)
            {
                int dy = endFlag.getIntrinsicHeight();
                int dx = endFlag.getIntrinsicWidth();
                endFlag.setBounds(screenLoc.x - dx / 2, screenLoc.y - dy, screenLoc.x + dx / 2, screenLoc.y);
                endFlag.draw(canvas);
            }
        }

        // draw the entire path (graph)
        canvas.drawPath(path, pathPaint);
        canvas.drawPath(brakePath, brakePaint);
        canvas.drawPath(accelPath, accelPaint);

        // cascade the original draw
        super.draw(canvas, mapView, false);

        // draw the "vehicle pointer" on the map at the current point
        mapView.getProjection().toPixels(currDataLoc, currScreenLoc);
        int dy = vehiclePointer.getIntrinsicHeight();
        int dx = vehiclePointer.getIntrinsicWidth();
        vehiclePointer.setBounds(currScreenLoc.x - dx / 2, currScreenLoc.y - dy / 2, currScreenLoc.x + dx / 2,
                                 currScreenLoc.y + dy / 2);
        // Rotates by the data bearing about the pointer centre. The second rotate adds
        // 180+bearing, making 360 in total, which leaves the canvas as before.
        canvas.rotate(180f - bearing, currScreenLoc.x, currScreenLoc.y);
        vehiclePointer.draw(canvas);
        canvas.rotate(180f + bearing, currScreenLoc.x, currScreenLoc.y);
    }

    /**
     * add the segment between the two screen points to the braking or acceleration path
     */
    @SuppressWarnings("boxing")
    private void setAccelBrakePath(final float lastAccel, final float currAccel, Point screenLoc, Point lastScreenLoc)
    {
        // add the accel/braking info
        if (currAccel <= BRAKE_THRESHOLD)
        {
            // A new subpath starts when the previous point was not braking, so separate braking
            // stretches are not joined.
            if (lastAccel >= BRAKE_THRESHOLD || brakePath.isEmpty())
            {
                // moveTo so it does NOT connect line segments
                brakePath.moveTo(lastScreenLoc.x, lastScreenLoc.y);
            }
            brakePath.lineTo(screenLoc.x, screenLoc.y);
        }
        else if (currAccel >= ACCEL_THRESHOLD)
        {
            // Same rule as for braking: separate acceleration stretches start their own subpath.
            if (lastAccel <= ACCEL_THRESHOLD || accelPath.isEmpty())
            {
                // moveTo so it does NOT connect line segments
                accelPath.moveTo(lastScreenLoc.x, lastScreenLoc.y);
            }
            accelPath.lineTo(screenLoc.x, screenLoc.y);
        }
    }

    /** show the next point in the ET list */
    public void showNextETData()
    {
        // Wraps from the last index to 0. At least one ET point is needed, since getItem is
        // called.
        etDataIndex = (etDataIndex >= etDataList.size() - 1 ? 0 : etDataIndex + 1);
        bubbleView.setText(getItem(etDataIndex).getSnippet());
        bubbleView.setVisibility(View.VISIBLE);
    }

    /** show the previous point in the ET list */
    public void showPrevETData()
    {
        // Wraps backwards: with 3 points, going back from 0 gives 2.
        etDataIndex = (etDataIndex <= 0 ? etDataList.size() - 1 : etDataIndex - 1);
        bubbleView.setText(getItem(etDataIndex).getSnippet());
        bubbleView.setVisibility(View.VISIBLE);
    }

    /** @return the selected ET data point */
    public Data getSelectedETData()
    {
        return this.etDataList.get(etDataIndex);
    }
}
