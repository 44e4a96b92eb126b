/*
 * Shows one recorded run on a map, plays it back sample by sample, and offers exporting, sharing
 * and saving of the run plus jumps to related screens. onCreate builds the views and loads the run
 * whose id arrives in the launching intent; onStart then reloads the run, reads the displayed ET
 * rows as sorted SpeedZone splits, hands both to the RouteOverlay, centers the map and fills the
 * readouts. Touches on the map are projected onto the track to pick a sample, while the playback
 * buttons set playState and post messages to RunAnalysisHandler. The static share and save helpers
 * each show a progress dialog, build a file name from the run name and start a TaskThread, which
 * is kept in currentTask. The static currentIndex and map-mode flags are shared by every instance
 * and outlive any single one.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ZoomButton;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.MultiButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.export.DatabaseLoadTask;
import com.quamenix.apps.mobile.android.Dynomaster.export.DatabaseRegionLoadTask;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.Interpolator;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.export2.ImportTask;
import com.quamenix.apps.mobile.android.Dynomaster.export2.TrackExportTask;
import com.quamenix.apps.mobile.android.Dynomaster.map.RouteOverlay;
import com.quamenix.apps.mobile.android.Dynomaster.share.SaveViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.ShareViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.FileLister;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.tracking.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * The activity is its own click listener for every button, the touch listener of the map view, and
 * the gesture listener fed by onTouch.
 */
public class RunAnalysisActivity extends AbstractMapActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Static, so the chosen map modes carry over to the next instance in the same process; onStart
	 * applies them to both the map and the toggles.
	 */
	private static boolean satelliteEnabled = true, streetViewEnabled = false;
	
	/**
	 * Loaded by id in onCreate and reloaded from the database on every onStart.
	 */
	Run run;
	/**
	 * Raw list of SpeedZone objects, rebuilt and sorted on each onStart and passed to the route
	 * overlay and to the export tasks.
	 */
	ArrayList splits;
	
	/**
	 * Static, so a selection survives into the next instance; onStart clamps it into the run's
	 * range before reading a sample with it.
	 */
	static int currentIndex = 0;
	/**
	 * Position in the sorted splits list taken from the "et_index" extra; -1 means none.
	 * dispatchTouchEvent sets it back to -1 on every touch, so a later onStart does not jump to
	 * that split again.
	 */
	private int requestedSplitIndex = -1;
	
	Context context;
	ProgressDialog progressDialog;
	
	LinearLayout zoomLayout;
	
	private String title = null;
	/**
	 * Default playback step, used as the fallback whenever computeSampleInterval cannot read the
	 * samples.
	 */
	int delayMillis = 1000;
	
	MapController mapController;
	private ImageButton resetButton, backButton, playButton, pauseButton;
	private ZoomButton zoomInButton, zoomOutButton;
	RouteOverlay routeOverlay;
	ZoomControls zoomControls;
	View rootLayout;
	private MapView mapView;
	private TextView elapsedTimeView, speedTitleView, speedView, powerTitleView, powerView, altitudeTitleView, altitudeView, splitToastView;
	private String speedTitle, powerTitle, altitudeTitle;
	private GestureDetector gestureDetector;
	private Runnable hideControlsTask;
	private PowerManager.WakeLock wakeLock;
	private double altitudeMeters;
	/**
	 * rangeLow and rangeHigh are shown as "low/high" in the power readout; only the map touch
	 * handler sets them, from smoothedAcceleration and smoothedTorque.
	 */
	private float speed, rangeLow, rangeHigh;
	
	private long elapsedMillis;
	private Typeface digitalTypeface;
	
	private Button editButton, importButton, shareButton, saveButton, timeSlipButton, dynoButton, gmeterButton;
	ToggleButton satelliteToggle, streetViewToggle;
	/**
	 * onClick, resetPlayback and pausePlayback write this before or alongside the messages sent to
	 * playbackHandler.
	 */
	PlaybackCommand playState = PlaybackCommand.PAUSE;
	RunAnalysisHandler playbackHandler = new RunAnalysisHandler(this);
	/**
	 * The same radius goes to both Interpolator calls, so the projected point and the segment
	 * index are searched over the same area.
	 */
	private double searchRadius = 15d;
	Handler uiHandler = new Handler();
	private Tracker tracker = new Tracker();
	FileListAdapter importer;

	/**
	 * Holds the most recent export, share or save task; each static helper replaces it before
	 * starting the new one.
	 */
	TaskThread currentTask;
	
	/**
	 * Degrees written by onLongPress just before StreetViewCheckThread is started.
	 */
	float latitude = 0;
	float longitude = 0;
	
	/**
	 * Sums the nine gaps between the first ten samples and divides by 10, then enforces a floor of
	 * 200 ms. Example: samples 250 ms apart give 2250 / 10 = 225 ms; samples 100 ms apart give 90,
	 * which is raised to 200. If reading any of those samples throws, the current field value is
	 * returned unchanged.
	 */
	private int computeSampleInterval(Run run) {
		int delayMillis;
		
		try {
			long totalDelta = 0;
			
			for (int i = 1; i < 10; i++) {
				DataPoint thisPoint = (DataPoint) run.get(i);
				DataPoint lastPoint = (DataPoint) run.get(i-1);
				
				totalDelta += (thisPoint.getTime() - lastPoint.getTime());
			}
			
			delayMillis = (int) totalDelta / 10;
			if (delayMillis < 200) {
				delayMillis = 200;
			}
		} catch (Exception e) {
			delayMillis = this.delayMillis;
		}
		
		return delayMillis;
	}
	
	/**
	 * Rewinds to sample 0, selects it on the overlay and recenters the map. The final
	 * pausePlayback call replaces the button images and the RESET state, so the result is a paused
	 * player at the start with the pause button shown pressed.
	 */
	final void resetPlayback() {
		resetButton.setBackgroundResource(R.drawable.ic_media_reset_pressed);
		backButton.setBackgroundResource(R.drawable.ic_media_back);
		playButton.setBackgroundResource(R.drawable.ic_media_play);
		pauseButton.setBackgroundResource(R.drawable.ic_media_pause);
		
		currentIndex = 0;
		routeOverlay.selectVehicle(currentIndex);
		
		DataPoint dataPoint = (DataPoint) run.get(currentIndex);
		mapController.setCenter(dataPoint.getPoint());
		
		playState = PlaybackCommand.RESET;
		
		pausePlayback();
	}
	
	/**
	 * The state is set outside the try, so it changes even when updating the images or releasing
	 * the lock fails. WakeLock.release throws when the lock is not held, and wakeLock is null when
	 * onCreate found no usable run; the catch absorbs both, so onStop and the pause button can
	 * call this repeatedly.
	 */
	private void pausePlayback() {
		this.playState = PlaybackCommand.PAUSE;

		try {
			resetButton.setBackgroundResource(R.drawable.ic_media_reset);
			backButton.setBackgroundResource(R.drawable.ic_media_back);
			playButton.setBackgroundResource(R.drawable.ic_media_play);
			pauseButton.setBackgroundResource(R.drawable.ic_media_pause_pressed);
		
			wakeLock.release();
		} catch (Exception | OutOfMemoryError ignored) {}
	}
	
	/**
	 * Uses the same file-list argument (0) as the importer adapter. When nothing is found, a
	 * RunAnalysisRefresher is posted on the UI handler after three seconds.
	 */
	final void updateImportButton() {
		// No import files?
		if (FileLister.collectFiles(0).size() == 0) {
			// Disable the import button and check again later
			importButton.setEnabled(false);
			
			uiHandler.postDelayed(new RunAnalysisRefresher(this), 3000);
		} else {
			importButton.setEnabled(true);
		}
	}
	
	/**
	 * Elapsed time is measured from the first sample, and speed is taken as an absolute value, so
	 * negative speeds display as positive. rangeLow and rangeHigh are left as they are, so the
	 * power readout keeps its last values.
	 */
	final void updateCurrentReadings() {
		DataPoint fp = (DataPoint) run.get(0);
		DataPoint sp = (DataPoint) run.get(currentIndex);
		elapsedMillis = sp.getTime() - fp.getTime();
		
		speed = Math.abs(sp.getSpeed());
		altitudeMeters = sp.getAltitude();
	}
	
	/**
	 * Each stored value passes through UnitConversions, which converts it for display based on
	 * this activity. Until a map touch sets the range values, the power field reads as the
	 * formatted form of "0/0".
	 */
	final void updateReadouts() {
		altitudeView.setText(DateFormats.decimalFormat().format(UnitConversions.toDisplayLength(this, (float) altitudeMeters)));
		powerView.setText(new StringBuilder()
			.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(this, rangeLow)))
			.append("/")
			.append(DateFormats.decimalFormat().format(UnitConversions.toDisplayPower(this, rangeHigh))).toString()
		);

		// Elapsed milliseconds are wrapped in a Date only so that the elapsed-time formatter can
		// print them.
		elapsedTimeView.setText(DateFormats.elapsedTimeFormat().format(new Date(elapsedMillis)));
		speedView.setText(DateFormats.decimalFormat().format(UnitConversions.toDisplaySpeed(this, speed)));
	}
	
	/**
	 * Shows progress dialog 2 and starts a TrackExportTask on its own thread. The file name keeps
	 * only the letters and digits of the run name, so a run named "Track #1" becomes "Track1_run"
	 * followed by the timestamp and ".kmz". The subject appends the run name with no separator,
	 * unlike shareImage.
	 */
	static void shareKmz(RunAnalysisActivity activity) {
		activity.prepareForExport();
		activity.showDialog(2);
		
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".kmz").toString();
		String subject = new StringBuilder(String.valueOf(activity.context.getResources().getString(R.string.run_share_email_subject_text)))
			.append(activity.run.getName()).toString();
		String body = activity.context.getResources().getString(R.string.run_share_file_body_text_kmz);
		
		RunAnalysisDialogHandler listener = new RunAnalysisDialogHandler(activity);
		activity.currentTask = new TrackExportTask(activity, activity.run, activity.splits, fileName, subject, body);
		activity.currentTask.setListener(listener);
		activity.currentTask.start();
	}
	
	/**
	 * Same sequence as shareKmz, but with an ".xls" name and body and a DatabaseRegionLoadTask
	 * reporting to a RunAnalysisProgressHandler.
	 */
	static void shareExcel(RunAnalysisActivity activity) {
		activity.prepareForExport();
		activity.showDialog(2);
		
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".xls").toString();
		String subject = new StringBuilder(String.valueOf(activity.context.getResources().getString(R.string.run_share_email_subject_text)))
			.append(activity.run.getName()).toString();
		String body = activity.context.getResources().getString(R.string.run_share_file_body_text_xls);
		
		RunAnalysisProgressHandler listener = new RunAnalysisProgressHandler(activity);
		activity.currentTask = new DatabaseRegionLoadTask(activity, activity.run, activity.splits, fileName, subject, body);
		activity.currentTask.setListener(listener);
		activity.currentTask.start();
	}
	
	/**
	 * Unlike the file exports, the task is posted to uiHandler rather than started. It therefore
	 * runs on the UI thread one second later, after the view has had time to redraw without the
	 * hidden controls. Nothing in this method makes the controls visible again.
	 */
	static void shareImage(RunAnalysisActivity activity) {
		activity.prepareForExport();
		
		// Hide the map controls so they stay out of the image
		activity.satelliteToggle.setVisibility(View.INVISIBLE);
		activity.streetViewToggle.setVisibility(View.INVISIBLE);
		activity.zoomLayout.setVisibility(View.INVISIBLE);
		
		// Dialog 13 is the spinner variant created in onCreateDialog, not a progress bar.
		activity.showDialog(13);
		
		String subject = new StringBuilder(String.valueOf(activity.context.getResources().getString(R.string.run_share_email_subject_text)))
			.append(" ").append(activity.run.getName()).toString();
		String body = activity.context.getResources().getString(R.string.run_share_file_body_text_image);
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".png").toString();
		
		RunAnalysisProgressListener listener = new RunAnalysisProgressListener(activity);
		activity.currentTask = new ShareViewTask(activity, activity.rootLayout, fileName, subject, body);
		activity.currentTask.setListener(listener);
		activity.uiHandler.postDelayed(activity.currentTask, 1000);
	}
	
	/**
	 * Saves instead of sharing: shows progress dialog 5 and runs an ImportTask with no subject or
	 * body.
	 */
	static void saveKmz(RunAnalysisActivity activity) {
		activity.prepareForExport();
		activity.showDialog(5);
		
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".kmz").toString();
		
		RunAnalysisTaskHandler listener = new RunAnalysisTaskHandler(activity);
		activity.currentTask = new ImportTask(activity, activity.run, activity.splits, fileName);
		activity.currentTask.setListener(listener);
		activity.currentTask.start();
	}
	
	/**
	 * Same as saveKmz, but with an ".xls" name and a DatabaseLoadTask reporting to a
	 * RunAnalysisSaveXlsProgressListener.
	 */
	static void saveExcel(RunAnalysisActivity activity) {
		activity.prepareForExport();
		activity.showDialog(5);
		
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".xls").toString();
		
		RunAnalysisSaveXlsProgressListener listener = new RunAnalysisSaveXlsProgressListener(activity);
		activity.currentTask = new DatabaseLoadTask(activity, activity.run, activity.splits, fileName);
		activity.currentTask.setListener(listener);
		activity.currentTask.start();
	}
	
	/**
	 * Mirrors shareImage, but uses spinner dialog 12 and a SaveViewTask that only needs the root
	 * view and the file name.
	 */
	static void saveImage(RunAnalysisActivity activity) {
		activity.prepareForExport();
		
		// Hide the map controls so they stay out of the image
		activity.satelliteToggle.setVisibility(View.INVISIBLE);
		activity.streetViewToggle.setVisibility(View.INVISIBLE);
		activity.zoomLayout.setVisibility(View.INVISIBLE);
		
		activity.showDialog(12);
		
		String fileName = new StringBuilder(String.valueOf(activity.run.getName().replaceAll("[^a-zA-Z0-9]", ""))).append("_run")
			.append(DateFormats.fileTimestampFormat().format(new Date())).append(".png").toString();
		
		RunAnalysisAltProgressListener listener = new RunAnalysisAltProgressListener(activity);
		activity.currentTask = new SaveViewTask(activity, activity.rootLayout, fileName);
		activity.currentTask.setListener(listener);
		activity.uiHandler.postDelayed(activity.currentTask, 1000);
	}
	
	/**
	 * The event goes to super first, so buttons, the map and the gesture detector all get it
	 * before the hit test. The method then returns true only for events inside the map's
	 * rectangle, whether or not a track point matched, and false everywhere else. Down, move and
	 * up events are all tested, so dragging a finger along the route keeps moving the selection.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		super.dispatchTouchEvent(event);
		
		requestedSplitIndex = -1;
		
		boolean handled = false;
		
			// The rectangle is rebuilt on every event, so it follows the map's current on-screen
			// position.
			Rect mapBounds = new Rect();
			int[] mapOrigin = new int[2];
			mapView.getLocationOnScreen(mapOrigin);
			mapBounds.set(mapOrigin[0], mapOrigin[1], mapOrigin[0] + mapView.getWidth(), mapOrigin[1] + mapView.getHeight());
			
			// Raw screen coordinates are tested against the map's on-screen rectangle. The
			// projection below uses the same coordinates made relative to the map.
			if (mapBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
				// Get the location the user touched
				GeoPoint eventPoint = mapView.getProjection().fromPixels((int) event.getRawX() - mapOrigin[0], (int) event.getRawY() - mapOrigin[1]);
				
				// Try to find a match
				DataPoint nearestPoint = Interpolator.projectOntoTrack(eventPoint, run, searchRadius);
				
				// We have a nearest point; visually indicate the selection
				if (nearestPoint != null) {
					// Remember the index of the matching segment
					currentIndex = Interpolator.findSegmentIndex(eventPoint, run, searchRadius);
					
					// The point found by the projection can lie between samples, so its own time,
					// speed and altitude are shown, not those of the sample at currentIndex. Speed
					// is used as is here, without the Math.abs applied in updateCurrentReadings.
					elapsedMillis = nearestPoint.getTime() - run.getFirstPoint().getTime();
						speed = nearestPoint.getSpeed();
						altitudeMeters = nearestPoint.getAltitude();

						// Cleared first so that a match on the first segment shows "0/0" instead
						// of values left over from an earlier touch.
						rangeLow = 0;
						rangeHigh = 0;
					
					if (currentIndex > 0) {
						rangeLow = run.smoothedAcceleration(currentIndex);
						rangeHigh = run.smoothedTorque(currentIndex);
					}
						
					routeOverlay.setVehicleLocation(nearestPoint, currentIndex);
					updateReadouts();
				}
				
				handled = true;
			}
		
		return handled;
	}

	/**
	 * Always reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Targets are matched by identity against the fields assigned in onCreate; a view not listed
	 * here is ignored.
	 */
	public void onClick(View target) {
		if (target == zoomInButton) {
			mapController.zoomIn();
		} else if (target == zoomOutButton) {
			mapController.zoomOut();
		} else if (target == resetButton) {
			resetPlayback();
		} else if (target == backButton) {
			resetButton.setBackgroundResource(R.drawable.ic_media_reset);
			backButton.setBackgroundResource(R.drawable.ic_media_back_pressed);
			playButton.setBackgroundResource(R.drawable.ic_media_play);
			pauseButton.setBackgroundResource(R.drawable.ic_media_pause);
			
			playState = PlaybackCommand.BACK;
			
			// Back sends message -1 without removing earlier pending ones, whereas play removes
			// pending message 1 first, so repeated play taps leave only one step queued.
			playbackHandler.sendEmptyMessageDelayed(-1, delayMillis);
		} else if (target == pauseButton) {
			pausePlayback();
		} else if (target == playButton) {
			resetButton.setBackgroundResource(R.drawable.ic_media_reset);
			backButton.setBackgroundResource(R.drawable.ic_media_back);
			playButton.setBackgroundResource(R.drawable.ic_media_play_pressed);
			pauseButton.setBackgroundResource(R.drawable.ic_media_pause);
			
			playState = PlaybackCommand.PLAY;
			
			playbackHandler.removeMessages(1);
			playbackHandler.sendEmptyMessageDelayed(1, delayMillis);
			
			// The wake lock is taken only for forward play; pausePlayback, also reached through
			// onStop and resetPlayback, releases it.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		} else if (target == satelliteToggle) {
			// Writes the static flag, so the choice also applies to later instances.
			satelliteEnabled = satelliteToggle.isChecked();
			mapView.setSatellite(satelliteEnabled);
		} else if (target == streetViewToggle) {
			streetViewEnabled = streetViewToggle.isChecked();
			
			mapView.setStreetView(streetViewEnabled);
			
			if (streetViewEnabled) {
				showToast(R.string.run_street_view_toast_message);
				
				// Force the map to re-render street view tiles (5 seconds in and 10 seconds in...)
				mapView.postInvalidateDelayed(5000);
				mapView.postInvalidateDelayed(10000);
			}
		} else if (target == editButton) {
			// The run id is passed as an extra to each screen launched by custom action, and that
			// screen loads the run itself.
			Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_RUN");
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
			startActivity(intent);
		} else if (target == shareButton) {
			showDialog(3);
		} else if (target == saveButton) {
			showDialog(6);
		} else if (target == importButton) {
			// Refreshed here because the import dialog instance is reused after its first
			// creation.
			importer.refresh();
			showDialog(10);
		} else if (target == timeSlipButton) {
			Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.TIME_SLIP");
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
			startActivity(intent);
		} else if (target == dynoButton) {
			Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.DYNO");
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
			startActivity(intent);
		} else if (target == gmeterButton) {
			Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.GMETER");
			intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", run.getId());
			startActivity(intent);
		}
	}

    /**
     * All views and the overlay are set up before the run is loaded, so they exist even when one
     * of the error dialogs is shown. getIntent().getExtras() is read outside the try, so the
     * launching intent must carry extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.context = this;
        
        setContentView(R.layout.run_analysis);
        
        gestureDetector = new GestureDetector(this);
        
        // Hang onto all the UI elements we need; events are handled by this activity
        editButton = (Button) findViewById(R.id.run_edit_button);
        editButton.setOnClickListener(this);
        
        shareButton = (Button) findViewById(R.id.run_share_button);
        shareButton.setOnClickListener(this);

        timeSlipButton = (Button) findViewById(R.id.run_time_slip_button);
        timeSlipButton.setOnClickListener(this);

        dynoButton = (Button) findViewById(R.id.run_dyno_button);
        dynoButton.setOnClickListener(this);

        gmeterButton = (Button) findViewById(R.id.run_gmeter_button);
        gmeterButton.setOnClickListener(this);

        importButton = (Button) findViewById(R.id.run_import_button);
        importButton.setOnClickListener(this);
        
        saveButton = (Button) findViewById(R.id.run_save_button);
        saveButton.setOnClickListener(this);
        
        satelliteToggle = (ToggleButton) findViewById(R.id.run_satellite_button);
        satelliteToggle.setOnClickListener(this);
        
        streetViewToggle = (ToggleButton) findViewById(R.id.run_street_view_button);
        streetViewToggle.setOnClickListener(this);
        
        rootLayout = findViewById(R.id.run_layout);
        
        splitToastView = (TextView) findViewById(R.id.split_data_toast);
        splitToastView.setVisibility(View.GONE);
        
        this.mapView = (MapView) findViewById(R.id.run_map);
        
        digitalTypeface = Typeface.createFromAsset(getAssets(), "fonts/DigifaceRegular.ttf");
        
        elapsedTimeView = (TextView) findViewById(R.id.run_elapsed_time_value);
        elapsedTimeView.setTypeface(digitalTypeface);
        
        speedTitleView = (TextView) findViewById(R.id.run_speed_title);
        speedTitle = speedTitleView.getText().toString();
        speedView = (TextView) findViewById(R.id.run_speed_value);
        speedView.setTypeface(digitalTypeface);

        powerTitleView = (TextView) findViewById(R.id.run_power_title);
        powerTitle = powerTitleView.getText().toString();
        powerView = (TextView) findViewById(R.id.run_power_value);
        powerView.setTypeface(digitalTypeface);

        altitudeTitleView = (TextView) findViewById(R.id.run_altitude_title);
        altitudeTitle = altitudeTitleView.getText().toString();
        altitudeView = (TextView) findViewById(R.id.run_altitude_value);
        altitudeView.setTypeface(digitalTypeface);
        
        // Set up the route overlay with its markers
		Drawable splitDrawable = getResources().getDrawable(R.drawable.map_split_marker);
		Drawable startFlag = context.getResources().getDrawable(R.drawable.start_flag_64);
		Drawable endFlag = context.getResources().getDrawable(R.drawable.end_flag_64);
		
        routeOverlay = new RouteOverlay(this, startFlag, endFlag, splitDrawable, splitToastView);
		
		mapView.getOverlays().add(routeOverlay);
		
		this.title = getResources().getString(R.string.run_analysis_activity_title);
		
        // Inflate the zoom/playback controls
        zoomControls = new ZoomControls(this);
        // The stock zoom buttons are removed and the app's zoom_controls layout is inflated into
        // them. The zoom and playback buttons below therefore all live inside zoomControls, and
        // its show and hide calls act on all of them together.
        ZoomControls controls = zoomControls;
        LayoutInflater inflater = LayoutInflater.from(this);
        controls.removeAllViews();
        inflater.inflate(R.layout.zoom_controls, controls);
        
        zoomInButton = (ZoomButton) controls.findViewById(R.id.zoomIn);
        zoomInButton.setImageResource(R.drawable.btn_plus);
        zoomInButton.setOnClickListener(this);
        
        zoomOutButton = (ZoomButton) controls.findViewById(R.id.zoomOut);
        zoomOutButton.setImageResource(R.drawable.btn_minus);
        zoomOutButton.setOnClickListener(this);
        
        resetButton = (ImageButton) controls.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(this);
        
        backButton = (ImageButton) controls.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        
        pauseButton = (ImageButton) controls.findViewById(R.id.pauseButton);
        pauseButton.setOnClickListener(this);
        
        playButton = (ImageButton) controls.findViewById(R.id.playButton);
        playButton.setOnClickListener(this);
        
        zoomLayout = (LinearLayout) findViewById(R.id.run_zoom);
        zoomLayout.addView(zoomControls);
        
		// Route map touches to the gesture detector
		mapView.setOnTouchListener(this);
		
		// Get the "controller" -- it does zoom stuff, center stuff, etc.
		mapController = mapView.getController();
		// Zoom 18 is only the starting level; onStart then moves the center to the selected sample
		// without changing the zoom.
		mapController.setZoom(18);

		// Set up the import file list
		importer = new FileListAdapter(this, 0);
		
		long runId = getIntent().getExtras().getLong("com.quamenix.apps.mobile.android.Dynomaster.run_id", -1);
		// Without these extras, runId is -1 and no split is requested.
		requestedSplitIndex = getIntent().getExtras().getInt("com.quamenix.apps.mobile.android.Dynomaster.et_index", -1);
		
		DynomasterOpenHelper openHelper = new DynomasterOpenHelper(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// This load happens outside the try, so an exception here is not caught by the handler
		// that shows dialog 14.
		this.run = Run.loadWithSamples(runId, db);
		
        try {
	        if (run == null) {
	        	// Id 4 has no case of its own and falls to the default, non-cancellable "no run"
	        	// dialog.
	        	showDialog(4);
	        } else if (run.size() == 0) {
				run.reload(db);
				
		        showDialog(0);
	        } else {
				// Acquire and release a wake lock during playback
				final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
				// Created only for a run that has samples, so wakeLock is null in the other two
				// branches. SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while
				// the lock is held.
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getSimpleName());
			}
        } catch (Throwable t) {
        	t.printStackTrace();

        	// The finally block still closes the database after this return.
        	showDialog(14);
        	return;
       	} finally {
    		db.close();
        }
    }
    
    /**
     * Each showDialog id maps to a case below. The position of the default case among the others
     * has no effect on matching, so any id without a case (such as 4) gets the finishing "no run"
     * dialog.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog;
    	
    	MultiButtonDialog multiDialog;
    	
        switch (id) {
	        case 10:
				// Refresh the list of available files
	        	importer.refresh();
		    	
		        ListDialog listDialog = new ListDialog(this, R.string.import_dialog_title, R.string.import_dialog_text, importer);
		        dialog = listDialog;
		        
		        listDialog.setItemClickListener(new RunFileItemClickListener(this));
		        
	        	break;
	        case 1:
    			dialog = DynoUtils.createShareErrorDialog(this);
	        	break;
	        case 7:
	        	dialog = DynoUtils.createSaveSuccessDialog(this);
	        	break;
	        // Android calls onCreateDialog only the first time each id is shown and reuses that
	        // dialog afterwards. So importer.refresh() in case 10 runs once per activity instance;
	        // onClick refreshes the list before every later import.
	        case 8:
	        	dialog = DynoUtils.createSaveImageSuccessDialog(this);
	        	break;
	        case 9:
	        	dialog = DynoUtils.createSaveErrorDialog(this);
	        	break;
	        default:
	        	dialog = new OkDialog(this, R.string.run_no_run_dialog_title, R.string.run_no_run_dialog_text, new RunAnalysisFinishClickListener(this));
				dialog.setCancelable(false);
				break;
	        case 0:
	        	dialog = new OkDialog(this, R.string.run_no_data_dialog_title, R.string.run_no_data_dialog_text, new RunAnalysisCloseClickListener(this));
				dialog.setCancelable(false);
				break;
	        case 14:
	        	dialog = new OkDialog(this, R.string.run_data_error_dialog_title, R.string.run_data_error_dialog_text, new RunAnalysisCloseListener(this));
				dialog.setCancelable(false);
				break;
	        case 3:
	        	// The four buttons are labelled KMZ, XLS, image and cancel, in that order; each
	        	// listener receives this activity.
	        	multiDialog = new MultiButtonDialog(this, R.string.run_share_file_dialog_title, R.string.run_share_file_dialog_text);
	        	dialog = multiDialog;
	        	
	        	multiDialog.setButton1Icon();
	        	multiDialog.setButton1Text(R.string.run_share_file_dialog_kmz);
	        	multiDialog.setButton1Listener(new RunToggleClickListener(this));
	        	
	        	multiDialog.setButton2Icon();
	        	multiDialog.setButton2Text(R.string.run_share_file_dialog_xls);
	        	multiDialog.setButton2Listener(new RunNotesClickListener(this));
	        	
	        	multiDialog.setButton3Icon();
	        	multiDialog.setButton3Text(R.string.run_share_file_dialog_image);
	        	multiDialog.setButton3Listener(new RunEditClickListener(this));
	        	
	        	multiDialog.setButton4Icon();
	        	multiDialog.setButton4CancelText();

	        	break;
	        case 2:
    			// Ids 2, 5, 12 and 13 all assign the shared progressDialog field, so it always
    			// refers to the most recently created progress dialog. Each one starts at a
    			// progress of 1.
    			progressDialog = DynoUtils.createProgressBarDialog(this, R.string.share_file_progress_dialog_title, getResources().getString(R.string.share_file_progress_dialog_message));
	    		progressDialog.incrementProgressBy(1);
		    	dialog = progressDialog;
	        	break;
	        case 6:
	        	// The save chooser uses the same button order as the share chooser: KMZ, XLS,
	        	// image, then cancel.
	        	multiDialog = new MultiButtonDialog(this, R.string.run_save_file_dialog_title, R.string.run_save_file_dialog_text);
	        	dialog = multiDialog;
	        	
	        	multiDialog.setButton1Icon();
	        	multiDialog.setButton1Text(R.string.save_file_dialog_kmz);
	        	multiDialog.setButton1Listener(new RunDeleteClickListener(this));
	        	
	        	multiDialog.setButton2Icon();
	        	multiDialog.setButton2Text(R.string.save_file_dialog_xls);
	        	multiDialog.setButton2Listener(new RunExportClickListener(this));
	        	
	        	multiDialog.setButton3Icon();
	        	multiDialog.setButton3Text(R.string.save_file_dialog_image);
	        	multiDialog.setButton3Listener(new RunShareClickListener(this));
	        	
	        	multiDialog.setButton4Icon();
	        	multiDialog.setButton4CancelText();

	        	break;
	        case 5:
    			progressDialog = DynoUtils.createProgressBarDialog(this, R.string.save_file_progress_dialog_title, getResources().getString(R.string.save_file_progress_dialog_message));
				progressDialog.incrementProgressBy(1);
				dialog = progressDialog;
				break;
	        case 12:
    			progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.save_image_progress_dialog_title, getResources().getString(R.string.save_image_progress_dialog_message));
				progressDialog.incrementProgressBy(1);
				dialog = progressDialog;
				break;
	        case 11:
	        	dialog = DynoUtils.createOutOfMemoryDialog(this);
	        	break;
			case 13:
				progressDialog = DynoUtils.createSpinnerProgressDialog(this, R.string.share_image_progress_dialog_title, getResources().getString(R.string.share_image_progress_dialog_message));
				progressDialog.incrementProgressBy(1);
				dialog = progressDialog;
				break;
			case 15:
				// The cancel action gets a null listener, so only OK triggers
				// RunStreetViewClickListener.
				dialog = new OkCancelDialog(this, R.string.run_street_view_dialog_title, R.string.run_street_view_dialog_text, new RunStreetViewClickListener(this), null);
				break;
			case 16:
				dialog = new OkDialog(this, R.string.run_street_view_unavailable_dialog_title, R.string.run_street_view_unavailable_dialog_text, null);
				dialog.setCancelable(false);
				break;
        }
        
        return dialog;
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Stop the tracker
    	tracker.stop();
    }

	/**
	 * Every touch on the map shows the controls and replaces any pending hide task, so they
	 * disappear three seconds after the most recent touch. Returning false makes onTouch return
	 * false for the down event, which lets the MapView still receive the touch and pan.
	 */
	public boolean onDown(MotionEvent event) {
		// Show zoom controls
		zoomControls.show();
		
		// Hide after a grace period
		if (hideControlsTask != null) {
			uiHandler.removeCallbacks(hideControlsTask);
		}
		hideControlsTask = new RunHideToolbarRunnable(this);
		uiHandler.postDelayed(hideControlsTask, 3000);
		
		// Keep processing
		return false;
	}

	public boolean onFling(MotionEvent eventStart, MotionEvent eventEnd, float velocityX, float velocityY) {
		return false;
	}
    
	/**
	 * D-pad up and down step the overlay's selected item and pan to it; every other key goes to
	 * super so the default handling remains.
	 */
	public boolean onKeyDown(int keyCode, final KeyEvent event) {
		boolean processed = false;
		
		// Move the map marker on D-pad up/down
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			routeOverlay.next();
			
			mapController.animateTo(routeOverlay.getCurrentItem().getPoint());
			
			processed = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			routeOverlay.previous();
			
			mapController.animateTo(routeOverlay.getCurrentItem().getPoint());
			
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
				
		return processed;
	}

	/**
	 * Only acts while street view is on. Because the detector is fed by the map view's listener,
	 * getX and getY are already relative to the map. Microdegrees are turned into degrees, for
	 * example 37422000 / 1000000 = 37.422.
	 */
	public void onLongPress(MotionEvent event) {
		if (streetViewEnabled) {
			// Capture the lat/long under the finger
	    	GeoPoint point = mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
	    	
			latitude = ((float) point.getLatitudeE6())/1000000;
			longitude = ((float) point.getLongitudeE6())/1000000;
			
			// Check that location in the background
			new StreetViewCheckThread(this).start();
		}
	}

	public boolean onScroll(MotionEvent eventStart, MotionEvent eventEnd, float distanceX, float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent event) {}
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Runs each time the screen becomes visible, so the splits, the run details, the labels and
	 * the vehicle icon are all reloaded every time. The run must already be set by onCreate; any
	 * failure in the try shows dialog 14 and leaves the screen as it is.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        
        // Hide the zoom layout until needed
        zoomControls.hide();
        
		// Start the tracker
		tracker.start(this);
        
		// Open the database
		DynomasterOpenHelper openHelper = new DynomasterOpenHelper(this);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		
        try {
			// Disable the file import button if there isn't a file available
	        updateImportButton();
	        
			// Compute playback delay from the sample rate
			delayMillis = computeSampleInterval(this.run);
			
	        // Load the ET slips we've got
			Cursor cursor = db.query("et",
				new String[] {BaseColumns._ID, "name", "type", "start_speed", "end_speed", "distance", "display"},
				"display=1", null, null, null, null
			);
			
			// Collect the ET slips
			ArrayList etSlips = new ArrayList();
			
			while (cursor.moveToNext()) {
				// Because the query keeps only rows with display=1, show is true for every row
				// read here.
				boolean show = cursor.getShort(6) == 1;
				
				SpeedZone et = new SpeedZone(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getFloat(3), cursor.getFloat(4), cursor.getFloat(5), show);
				etSlips.add(et);
			}
			// Sorting uses SpeedZone's natural order, and requestedSplitIndex refers to a position
			// in this sorted list.
			Collections.sort(etSlips);

			cursor.close();
			
			splits = etSlips;
			
			// Load the run's details
			this.run.reload(db);
			// The database is closed again in finally.
			db.close();
		
			// Update the title
			this.setTitle(title + " " + run.getName());
			
			// Hand the run and the ET slips to the route overlay
			routeOverlay.setRoute(run);
			routeOverlay.setItems(splits);
			routeOverlay.refresh();
			
			// Update the row titles
			String speedLabel = UnitConversions.speedUnitLabel(this);
			String rangeLabel = UnitConversions.powerUnitLabel(this);
			String altitudeLabel = UnitConversions.smallDistanceUnitLabel(this);
			
			speedTitleView.setText(new StringBuilder().append(speedTitle).append(" ").append(speedLabel).toString());
			powerTitleView.setText(new StringBuilder().append(powerTitle).append(" ").append(rangeLabel).toString());
			altitudeTitleView.setText(new StringBuilder().append(altitudeTitle).append(" ").append(altitudeLabel).toString());
			
			// Set the correct toggle states
			mapView.setSatellite(satelliteEnabled);
			satelliteToggle.setChecked(satelliteEnabled);

			mapView.setStreetView(streetViewEnabled);
			streetViewToggle.setChecked(streetViewEnabled);
			
			// Load the right drawable for the vehicle (if any; otherwise, use the default pointer)
			if (run.getVehicle() == null || run.getVehicle().getIconUri() == null) {
				try {
					routeOverlay.setVehicleIcon(getResources().getDrawable(R.drawable.map_vehicle_pointer));
				} catch (Exception ignored) {
				} catch (OutOfMemoryError ignored) {
					finish();
				}
			} else {
				try {
					// Scales the vehicle's image to 50 dp, converted to pixels for this screen.
					float size = SlipImages.dpToPixels(this, 50);
					
					Bitmap bitmap = BitmapLoader.loadScaledBitmap(this, run.getVehicle().getIconUri(), size);

					routeOverlay.setVehicleIcon(new BitmapDrawable(getResources(), bitmap));
				} catch (Exception ignored) {
				} catch (OutOfMemoryError ignored) {
				}
			}
			
			// Jump to the requested split, if any
			if (requestedSplitIndex != -1) {
				// Any failure here, such as an index outside the split list, is ignored and leaves
				// currentIndex unchanged.
				try {
					SpeedZone et = (SpeedZone) splits.get(requestedSplitIndex);
					
					// The sample at which the run reaches this split; its location is then matched
					// to a track segment.
					DataPoint startPoint = run.pointAt(et);
					
					currentIndex = Interpolator.findSegmentIndex(startPoint.getPoint(), run, searchRadius);
				
					// The markers leave out the splits the run does not reach: count the reached ones before it.
					routeOverlay.showInfo(run.pointsFor(new ArrayList(splits.subList(0, requestedSplitIndex))).size());
				} catch (Exception ignored) {}
			}
			
			// The segment search can return a negative index, and a carried-over index can lie past
			// this run's samples, so either is clamped to the first sample here.
			currentIndex = currentIndex >= 0 && currentIndex < run.size() ? currentIndex : 0;
			
			// Coordinates are turned into microdegrees for GeoPoint, for example 37.422 becomes
			// 37422000.
			DataPoint p = (DataPoint) run.get(currentIndex);
			mapController.animateTo(new GeoPoint((int) (p.getLatitude() * 1000000), (int) (p.getLongitude() * 1000000)));

			routeOverlay.selectVehicle(currentIndex);
			
			// Initialize the current position
			updateCurrentReadings();
			updateReadouts();
		} catch (Throwable t) {
			t.printStackTrace();
			
			showDialog(14);
		} finally {
			db.close();
		}
    }
    
    /**
     * Leaving the screen pauses playback, which also releases the wake lock if this instance holds
     * it.
     */
    protected void onStop() {
    	super.onStop();
    	
    	// Pause the playback (releases the wake lock)
    	pausePlayback();
    }

	/**
	 * Only the map view has this listener, so gestures are detected on map touches alone. The
	 * detector's answer is returned, which means touches not consumed go on to the MapView.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
