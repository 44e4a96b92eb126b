/*
 * Records timed acceleration runs from GPS fixes, with speech or beep cues, a speedometer, weather
 * readouts and optional posting of results. onStart reads the settings, binds either the built-in
 * layout or views from another installed package, opens the database, takes a wake lock and waits
 * for a fix; onStop undoes this through releaseResources. A tap or key press calls armRun, which
 * picks a start mode: accelerometer movement after calibration, a countdown, a fix crossing the
 * start speed, or a drag-tree sequence. onFixChanged stores points in the static currentRun, sets
 * split flags and calls stopRun at the stop speed or quarter mile, and stopRun shows the result
 * dialogs. Mode flags, previousFix and currentRun are package-visible, so the helper tasks and
 * listeners built with this activity can reach them.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.apps.mobile.analytics.AnalyticsSession;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ListResultsDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ReleaseNotesDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.storage.TimeSlipListAdapter;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.gps.FixListener;
import com.quamenix.apps.mobile.android.Dynomaster.gps.GpsFix;
import com.quamenix.apps.mobile.android.Dynomaster.gps.LocationTracker;
import com.quamenix.apps.mobile.android.Dynomaster.facebook.FacebookClient;
import com.quamenix.apps.mobile.android.Dynomaster.twitter.TwitterClient;
import com.quamenix.apps.mobile.android.Dynomaster.sound.SoundPlayer;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherFetcher;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherListener;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherXmlHandler;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.tts.TtsManager;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.Interpolator;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.views.CustomSpeedoView;
import com.quamenix.apps.mobile.android.Dynomaster.views.DefaultSpeedoView;
import com.quamenix.apps.mobile.android.Dynomaster.views.DragTreeView;
import com.quamenix.apps.mobile.android.Dynomaster.views.SpeedoView;

import java.util.Arrays;
import java.util.Date;

/**
 * The activity itself receives accelerometer events, clicks, touches, GPS fixes and weather
 * results, so every one of these callbacks reads and writes the same set of flags declared below.
 */
public class LoggerActivity extends AbstractActivity implements SensorEventListener, View.OnClickListener, View.OnTouchListener, FixListener, WeatherListener {
    /**
     * Shared prefix of layoutDefault. Only the default name is compared as a string; onStart
     * treats any other stored layout name as the package name of an installed app and loads that
     * app's resources.
     */
    private static final String	layoutPackage				= "com.quamenix.apps.mobile.android.Dynomaster.layouts.logger.";
    /**
     * Rate passed to registerListener in startSensors whenever the accelerometer is switched on.
     */
    private static final int	accelerometerPollingRate	= SensorManager.SENSOR_DELAY_UI;
    private static final String	layoutDefault				= layoutPackage + "Default";

    /**
     * Static, so it outlives the instance. It is set when a fix with accuracy above 31 arrives
     * during a run, read by stopRun to add the interference dialog, and cleared by armRun and
     * waitForGpsFix.
     */
    private static boolean overSpeed = false;

    /**
     * Both players are assigned in onCreate and used through static methods, so announce and
     * playBeep must not run before the first onCreate has finished.
     */
    private static SoundPlayer		beepPlayer		= null;
    private static TtsManager		speechPlayer	= null;
    /**
     * The two posting clients are static and reconfigured from settings on each onStart;
     * onFixChanged uses them only when a run ends by stop speed or quarter-mile distance.
     */
    private static TwitterClient	twitterPoster	= new TwitterClient();
    private static FacebookClient facebookPoster = new FacebookClient("YOUR_FACEBOOK_APP_ID");

    /**
     * Run being recorded. It is set by beginRun and cleared only by armRun, so after stopRun it
     * still holds the finished run for the result dialogs and onPrepareDialog.
     */
    static Run currentRun = null;

    /**
     * Fetches weather for the last known GPS location in onStart and reports back through
     * onWeatherLoaded.
     */
    private WeatherFetcher locationTracker = new WeatherFetcher();
    /**
     * Static; a new lock is created and acquired in every onStart and released in
     * releaseResources.
     */
    private static PowerManager.WakeLock wakeLock;

    private PowerManager powerManager;

    private ViewGroup container;

    SpeedoView speedo;

    /**
     * Each Label field keeps the title text as first read from the layout, so onStart can append
     * the unit suffix to it afresh on every start instead of stacking suffixes onto already
     * suffixed text.
     */
    private TextView	altitudeTitle;
    private String		altitudeLabel;
    TextView			altitudeValue;
    private TextView	pressureTitle;
    private String		pressureLabel;
    TextView			pressureValue;
    private TextView	temperatureTitle;
    private String		temperatureLabel;
    TextView			temperatureValue;
    TextView			humidityValue;

    /**
     * Overlay shown while waiting for a fix. It accepts touches only after showGpsUnavailable, and
     * a touch then retries through onTouch.
     */
    View	 gpsAcquiringGroup;
    TextView gpsAcquiringMessage;

    TextView		countdownView;
    ImageButton		startButton;
    private View	loggerView;

    ColorStateList		countdownColors;
    SQLiteDatabase		database;
    /**
     * Latest weather result that had a condition. It stays null until one arrives, and every
     * reader checks for null before use.
     */
    WeatherXmlHandler	gpsStatus;
    Typeface			typeface;
    private Typeface	digitalTypeface;
    DragTreeView		dragTree;

    /**
     * Spoken prompts. The speed-dependent ones are rebuilt in onStart because they depend on the
     * current speed settings and units; the rest are read once in onCreate.
     */
    private String halfSpeedSpeech;
    private String threeQuarterSpeech;
    private String sixtyFootSpeech;
    private String eighthMileSpeech;
    String		   goSpeech;
    String		   readySpeech;
    private String stoppedSpeech;
    private String movementStartSpeech;
    private String speedStartSpeech;
    private String accelerateSpeech;

    private LocationManager locationManager;
    private SensorManager	sensorManager;
    private Sensor			accelerometer;

    Context context;

    /**
     * Source of fixes for onFixChanged; started in waitForGpsFix and stopped in releaseResources.
     */
    LocationTracker gpsReceiver;
    /**
     * Wall-clock time at which lastFix arrived; onSensorChanged uses the pair to place
     * accelerometer events on the clock of the fixes.
     */
    private long	fixTimestamp;
    private GpsFix	lastFix;

    /**
     * Resting accelerometer reading per axis, computed by calibration in onSensorChanged and
     * subtracted from every later event.
     */
    private float baseX;
    private float baseY;
    private float baseZ;

    /**
     * Last accepted fix as a data point. Null means no usable fix yet, which blocks arming in
     * onClick and onKeyDown and makes onFixChanged drop fixes with poor accuracy.
     */
    DataPoint previousFix;
    /**
     * Speed thresholds in the units the settings store, converted for display by
     * UnitConversions.toDisplaySpeed; all four are set in onStart.
     */
    private float		 startSpeed, endSpeed, halfSpeed, threeQuarterSpeed;
    /**
     * calibrating and sampleCount drive the calibration in onSensorChanged. sampleSize also sizes
     * the three sample arrays at construction, so changing it later would not resize them.
     */
    private boolean		 calibrating			= false;
    private int			 sampleCount			= 0;
    private int			 sampleSize				= 50;
    private float[]		xSamples				= new float[sampleSize];
    private float[]		ySamples				= new float[sampleSize];
    private float[]		zSamples				= new float[sampleSize];
    /**
     * While any of movementArmed, countingDown, speedStartArmed, sportsmanTree or proTree is set,
     * onFixChanged stores no points. resetState clears the first three, and the tree flags are
     * cleared by their static helpers or by a jump start.
     */
    private boolean		movementArmed			= false;
    boolean				countingDown			= false;
    private boolean		speedStartArmed			= false;
    boolean				sportsmanTree			= false;
    boolean				proTree					= false;
    /**
     * Stop mode chosen in onStart; both false means the run only stops by a tap or key.
     */
    private boolean		quarterMileStop			= false;
    private boolean		speedStop				= false;
    /**
     * Split flags are only set true in onFixChanged and are cleared in armRun; updateDisplays
     * lights one speedometer LED per set flag.
     */
    boolean				firstSplitReached		= false;
    boolean				secondSplitReached		= false;
    boolean				thirdSplitReached		= false;
    /**
     * True from arming until stopRun, which includes the time spent waiting for the start trigger,
     * not only the recording itself.
     */
    boolean				running					= false;
    /**
     * Set from settings in onStart. It selects a partial wake lock and different prompts, disables
     * the centre-key controls in onKeyDown, and shows a reminder toast when arming.
     */
    private boolean		pocketMode				= false;
    /**
     * Name of the layout currently bound into container; onStart rebinds only when the stored
     * setting differs from it.
     */
    private String		layoutName				= layoutDefault;
    String				tapToStartTitle;
    private String		tapToStopTitle;
    int					redColor				= Color.argb(255, 248, 51, 6);
    int					countdownSeconds		= 15;

    private SettingOption audioMode = null;

    boolean gpsReady = false;

    /**
     * Created with the activity, so the title, countdown and periodic display tasks posted to it
     * run on the thread that built the activity.
     */
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before the LoggerPeriodicRunnable posted at the end of onStart.
     */
    int		uiDelay	= 750;

    private AnalyticsSession analyticsSession = new AnalyticsSession();

    /**
     * Message handler used only by the sportsman and pro tree starts: onSensorChanged schedules
     * its messages and checks isPaused, armRun aborts it, and stopRun resumes it.
     */
    private LoggerHandler	startSequence				= new LoggerHandler(this);

    /**
     * Puts the overlay back with a retry message and makes it touchable, so a tap reaches onTouch,
     * which either retries the fix wait or shows the GPS disabled dialog.
     */
    static void showGpsUnavailable(LoggerActivity activity) {
        activity.gpsReady = false;
        activity.gpsAcquiringGroup.setVisibility(View.VISIBLE);
        activity.setTitle(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_is_unavailable);
        activity.gpsAcquiringMessage.setText(activity.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_acquiring_gps_signal_tap_to_retry));
        activity.gpsAcquiringGroup.setOnTouchListener(activity);
    }

    /**
     * Dropping previousFix blocks arming until the next fix and makes onFixChanged again drop
     * fixes with accuracy above 31.
     */
    static void clearPreviousFix(LoggerActivity activity) {
        activity.previousFix = null;
    }

    /**
     * Static alias of announce for callers that only hold the class.
     */
    static void announceText(String text) {
        announce(text);
    }

    // Speaks the text if speech is enabled, then plays the beep if beeps are enabled.
    static void announce(String text) {
        // The beep below is played whether or not speech ran; onStart enables at most one of the
        // two players according to the audio mode.
        if (speechPlayer.isEnabled()) {
            speechPlayer.speak(text);
        }
        playBeep();
    }

    /**
     * Inflates the built-in logger layout and finds its views by id. onStart calls it when the
     * default layout is selected, when the container is empty, or when loading a custom layout
     * fails, and it resets layoutName to the default.
     */
    private void bindDefaultViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        loggerView = (View) inflater.inflate(com.quamenix.apps.mobile.android.Dynomaster.R.layout.logger, null);
        // Index 0 puts the layout first among the container's children, so children already in the
        // container draw above it.
        container.addView(loggerView, 0);
        loggerView.setOnClickListener(this);
        speedo = (DefaultSpeedoView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_speedo);
        altitudeTitle = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_altitude_title);
        // Captured before onStart appends units; see the label fields above.
        altitudeLabel = altitudeTitle.getText().toString();
        altitudeValue = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_altitude_value);
        altitudeValue.setTypeface(digitalTypeface);
        pressureTitle = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_pressure_title);
        pressureLabel = pressureTitle.getText().toString();
        pressureValue = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_pressure_value);
        pressureValue.setTypeface(digitalTypeface);
        temperatureTitle = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_temperature_title);
        temperatureLabel = temperatureTitle.getText().toString();
        temperatureValue = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_temperature_value);
        temperatureValue.setTypeface(digitalTypeface);
        humidityValue = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_humidity_value);
        humidityValue.setTypeface(digitalTypeface);
        // The start button is part of the speedometer view, so it can only be fetched after speedo
        // is bound.
        startButton = speedo.getCenterButton();
        startButton.setOnClickListener(this);
        layoutName = layoutDefault;
    }

    /**
     * Built for dialog id 0 and for any unknown id; its OK, cancel and dismiss listeners are all
     * constructed with this activity.
     */
    private Dialog createGpsDisabledDialog() {
        OkCancelDialog dialog = new OkCancelDialog(this,
                com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_disabled_dialog_title,
                com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_disabled_dialog_text,
                new LocationSettingsClickListener(this),
                new LoggerCloseClickListener(this));

        dialog.setOnCancelListener(new LoggerFinishCancelListener(this));
        return dialog;
    }

    private boolean isGpsDisabled() {
        // Only the internal GPS mode is checked. In any other GPS mode the provider state is
        // ignored and this returns false, so the fix wait starts directly.
        return AppSettings.getInstance(context).getGpsMode() == SettingOption.GPSMode_Internal && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Clears previousFix so arming stays blocked until a fresh fix, shows the acquiring overlay
     * with touches off, starts the receiver and posts LoggerTitleUpdateTask one second later.
     * onStart and onTouch call it.
     */
    final void waitForGpsFix() {
        previousFix = null;
        overSpeed = false;
        gpsAcquiringGroup.setVisibility(View.VISIBLE);
        setTitle(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_not_ready);
        gpsAcquiringMessage.setText(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_acquiring_gps_signal_message));
        gpsAcquiringGroup.setOnTouchListener(null);
        gpsReceiver.start();
        handler.postDelayed(new LoggerTitleUpdateTask(this, this), 1000);
    }

    /**
     * Prepares a new run for the start mode in the settings. Every call disables and dims the
     * start button, clears the LEDs, the split flags and currentRun; each known mode then sets
     * running and its own arming flag. A mode matching none of the branches leaves running false.
     */
    private void armRun() {
        resetState();
        speedo.reset();
        movementArmed = false;
        countingDown = false;
        speedStartArmed = false;
        overSpeed = false;
        startButton.setEnabled(false);
        // LightingColorFilter multiplies the background colours by the given value with nothing
        // added, dimming the button while it is disabled.
        startButton.getBackground().setColorFilter(new LightingColorFilter(0xFF696969, 0));
        speedo.deactivateLeds();
        firstSplitReached = false;
        secondSplitReached = false;
        thirdSplitReached = false;
        currentRun = null;
        if (pocketMode) {
            Toast.makeText(
                    context,
                    context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_pocket_on_text),
                    Toast.LENGTH_LONG)
                    .show();
        }
        SettingOption startMode = AppSettings.getInstance(this).getStartMode();
        // Movement start: calibration runs first, then onSensorChanged begins the run on the first
        // jolt above its threshold.
        if (startMode == SettingOption.StartMode_Movement) {
            log(movementStartSpeech);
            announce(movementStartSpeech);
            setTitle(tapToStopTitle);
            sampleCount = 0;
            calibrating = true;
            startSensors();
            running = true;
            movementArmed = true;
        }
        else if (startMode == SettingOption.StartMode_Countdown) {
            // Countdown length comes from the preference startModeDelayedCountdown, 15 when unset;
            // the first LoggerCountdownRunnable runs after one second.
            countdownSeconds = AppSettings.getInstance(this).getPreferences().getInt("startModeDelayedCountdown", 15);
            setTitle(tapToStopTitle);
            countdownView.setTypeface(digitalTypeface);
            handler.postDelayed(new LoggerCountdownRunnable(this), 1000);
            running = true;
            countingDown = true;
        }
        else if (startMode == SettingOption.StartMode_Speed) {
            log(speedStartSpeech);
            announce(speedStartSpeech);
            setTitle(tapToStopTitle);
            running = true;
            speedStartArmed = true;
        }
        else if (startMode == SettingOption.StartMode_SportsmanTree) {
            // Both tree modes abort any earlier start sequence, swap the displays for the drag
            // tree and calibrate; the timed messages are only scheduled once calibration ends in
            // onSensorChanged.
            startSequence.abort();
            hideDisplays();
            showDragTree();
            setTitle(tapToStopTitle);
            sampleCount = 0;
            calibrating = true;
            startSensors();
            running = true;
            sportsmanTree = true;
        }
        else if (startMode == SettingOption.StartMode_ProTree) {
            startSequence.abort();
            hideDisplays();
            showDragTree();
            setTitle(tapToStopTitle);
            sampleCount = 0;
            calibrating = true;
            startSensors();
            running = true;
            proTree = true;
        }
    }

    /**
     * Ends a run and cleans up. The block under running executes once per run; the sensor, reset
     * and resume steps after it run on every call, even when nothing was running.
     */
    final void stopRun() {
        if (running) {
            running = false;
            log(stoppedSpeech);
            announce(stoppedSpeech);
            if (currentRun != null) {
                // A run with points shows the results list (dialog 2) when any point falls in a
                // saved speed zone, otherwise the no time slip dialog (3), plus the interference
                // dialog (1) after a poor fix; a run with no points is deleted and dialog 4 shown.
                if (currentRun.size() != 0) {
                    runOnUiThread(new SpeedoUpdateTask(this));
                    if (currentRun != null && currentRun.pointsFor(SpeedZone.loadAll(database)).size() > 0) {
                        showDialogSafely(2);
                    }
                    else {
                        showDialogSafely(3);
                    }
                    if (overSpeed) {
                        showDialogSafely(1);
                    }
                    // Weather is copied into the run and saved only when a result with a condition
                    // has arrived.
                    if (gpsStatus != null && gpsStatus.isConditionFound() && currentRun != null) {
                        currentRun.setHumidity(gpsStatus.getHumidity());
                        currentRun.setTemp(gpsStatus.getTempC());
                        currentRun.setWind(gpsStatus.getWindCondition());
                        currentRun.setWeather(gpsStatus.getCondition());
                        currentRun.update(database);
                    }
                }
                else {
                    currentRun.delete(database);
                    showDialogSafely(4);
                }
            }
        }
        stopSensors();
        // The reset runs on the UI thread because stopRun is also reached from the fix and sensor
        // callbacks.
        runOnUiThread(new LoggerResetTask(this));
        DynoUtils.finishIfRandomlyStarted(this);
        startSequence.resume();
    }

    /**
     * Creates the run record at the moment of starting; its time is now, which onSensorChanged
     * later uses for reaction time. The selected vehicle and setup are attached when present, and
     * every caller adds points only after this insert.
     */
    final void beginRun() {
        runOnUiThread(new SpeedoEnableTask(this));
        currentRun = new Run(System.currentTimeMillis(), "DM");
        Vehicle vehicle = Vehicle.findSelected(database);
        if (vehicle != null) {
            currentRun.setVehicle(vehicle);
        }
        Setup setup = Setup.findSelected(database);
        if (setup != null) {
            currentRun.setSetup(setup);
        }
        currentRun.insert(database);
        announce(accelerateSpeech);
    }

    /**
     * Shared teardown for onStop, the back key and handleFinish. stopRun comes first because it
     * may still write to the database, which is closed last.
     */
    private void releaseResources() {
        stopRun();
        gpsReceiver.stop();
        try {
            // Any exception from release is ignored, for example when the lock is no longer held.
            wakeLock.release();
        }
        catch (Exception e) {}
        database.close();
    }

    /**
     * Clears the arming flags and calibration but leaves running and the tree flags untouched.
     */
    final void resetState() {
        movementArmed = false;
        countingDown = false;
        speedStartArmed = false;
        calibrating = false;
    }

    final void handleFinish() {
        releaseResources();
        finish();
    }

    final void log(String text) {
        Log.d(getClass().getSimpleName(), text);
    }

    /**
     * Static helpers that change a single field on a given activity, for callers that hold an
     * activity reference.
     */
    static void stopCountdown(LoggerActivity activity) {
        activity.countingDown = false;
    }

    /**
     * Looks up the default accelerometer each time; stopSensors unregisters that same sensor
     * object.
     */
    private void startSensors() {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, accelerometerPollingRate);
    }

    static void markGpsReady(LoggerActivity activity) {
        activity.gpsReady = true;
    }

    private void stopSensors() {
        sensorManager.unregisterListener(this, accelerometer);
    }

    final void hideDragTree() {
        DynoUtils.animateVisibility(dragTree, View.GONE, 1.1f, 0, 1000);
    }

    private void showDragTree() {
        DynoUtils.animateVisibility(dragTree, View.VISIBLE, 0, 1.1f, 2000);
    }

    /**
     * Each readout animates its parent group. Every block is wrapped on its own, so a failed cast
     * or animation on one group, which a custom layout can cause, does not stop the others.
     */
    final void showDisplays() {
        DynoUtils.animateVisibility(speedo, View.VISIBLE, 0, 1.1f, 1000);
        try {
            if (altitudeValue != null) {
                DynoUtils.animateVisibility((ViewGroup) altitudeValue.getParent(), View.VISIBLE, 0, 1.1f, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (pressureValue != null) {
                DynoUtils.animateVisibility((ViewGroup) pressureValue.getParent(), View.VISIBLE, 0, 1.1f, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (temperatureValue != null) {
                DynoUtils.animateVisibility((ViewGroup) temperatureValue.getParent(), View.VISIBLE, 0, 1.1f, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (humidityValue != null) {
                DynoUtils.animateVisibility((ViewGroup) humidityValue.getParent(), View.VISIBLE, 0, 1.1f, 2000);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Mirror of showDisplays, except the views become invisible rather than gone; armRun calls it
     * before showing the drag tree.
     */
    private void hideDisplays() {
        DynoUtils.animateVisibility(speedo, View.INVISIBLE, 1.1f, 0, 2000);
        try {
            if (altitudeValue != null) {
                DynoUtils.animateVisibility((ViewGroup) altitudeValue.getParent(), View.INVISIBLE, 1.1f, 0, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (pressureValue != null) {
                DynoUtils.animateVisibility((ViewGroup) pressureValue.getParent(), View.INVISIBLE, 1.1f, 0, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (temperatureValue != null) {
                DynoUtils.animateVisibility((ViewGroup) temperatureValue.getParent(), View.INVISIBLE, 1.1f, 0, 2000);
            }
        }
        catch (Exception e) {}
        try {
            if (humidityValue != null) {
                DynoUtils.animateVisibility((ViewGroup) humidityValue.getParent(), View.INVISIBLE, 1.1f, 0, 2000);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Refreshes the readouts. Altitude shows whenever a fix exists, and pressure is derived from
     * that altitude and the weather temperature; the speedometer follows the fix only during a
     * run; temperature and humidity need a weather result with a condition. Views may be null in a
     * custom layout.
     */
    static void updateDisplays(LoggerActivity activity) {
        if (activity.previousFix != null) {
            if (activity.altitudeValue != null) {
                activity.altitudeValue.setText(DateFormats.numberFormat().format(Float.valueOf(UnitConversions.toDisplayLength(activity.context, (float) activity.previousFix.getAltitude()))));
            }
            if (activity.gpsStatus != null && activity.pressureValue != null) {
                activity.pressureValue.setText(DateFormats.pressureFormat().format(UnitConversions.pressureFromAltitude(activity.context, activity.gpsStatus.getTempC(), (float) activity.previousFix.getAltitude())));
            }
        }
        if (activity.previousFix != null && activity.running) {
            activity.speedo.setValue(UnitConversions.toDisplaySpeed(activity.context, activity.previousFix.getSpeed()));
        }
        if (activity.gpsStatus != null && activity.gpsStatus.isConditionFound()) {
            if (activity.temperatureValue != null) {
                activity.temperatureValue.setText(DateFormats.numberFormat().format(Integer.valueOf(UnitConversions.celsiusToDisplayTemperature(activity.gpsStatus.getTempC()))));
            }
            if (activity.humidityValue != null) {
                activity.humidityValue.setText(activity.gpsStatus.getHumidity());
            }
        }
        // Split flags only ever turn LEDs on here; armRun turns them off through
        // speedo.deactivateLeds.
        if (activity.firstSplitReached) {
            activity.speedo.activateLed1();
        }
        if (activity.secondSplitReached) {
            activity.speedo.activateLed2();
        }
        if (activity.thirdSplitReached) {
            activity.speedo.activateLed3();
        }
    }

    /**
     * Also used for dialog 2 when no run exists.
     */
    private Dialog createTimeSlipDialog() {
        return new OkDialog(context, com.quamenix.apps.mobile.android.Dynomaster.R.string.menu_time_slip, com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_no_time_slip_results);
    }

    static void playBeep() {
        if (beepPlayer.isEnabled()) {
            beepPlayer.play();
        }
    }

    static void markRunning(LoggerActivity activity) {
        activity.running = true;
    }

    static void clearProTree(LoggerActivity activity) {
        activity.proTree = false;
    }

    static void clearSportsmanTree(LoggerActivity activity) {
        activity.sportsmanTree = false;
    }

    @Override
    public final void onStatusChanged(int status) {
        // Status codes go to LoggerErrorDialogTask on the UI thread, since dialogs must be shown
        // there.
        runOnUiThread(new LoggerErrorDialogTask(this, status));
    }

    /**
     * Turns each fix into a DataPoint and drives the run. Until a first fix is accepted, fixes
     * with accuracy above 31 are dropped; later ones are kept but, during a run, set overSpeed.
     * While recording it stores the point and checks splits and stops between previousFix and the
     * new point; while armed for a speed start it begins the run.
     */
    @Override
    public final void onFixChanged(GpsFix fix) {
        lastFix = fix;
        fixTimestamp = System.currentTimeMillis();
        if (fix.getAccuracy() > 31 && previousFix == null) {
            return;
        }
        // An id of -1 is passed for a point not yet stored in the database.
        long id = -1L;
        DataPoint point = new DataPoint(id, fix.getAltitude(), fix.getBearing(), fix.getLatitude(), fix.getLongitude(), fix.getSpeed(), fix.getAcceleration(), fix.getTurnRate(), fix.getTime());
        if (running && fix.getAccuracy() > 31) {
            overSpeed = true;
        }
        // Recording phase: running with every arming and tree flag clear.
        if (running && movementArmed == false && countingDown == false && speedStartArmed == false && proTree == false && sportsmanTree == false) {
            if (currentRun != null) {
                currentRun.addPoint(point, database);
            }
            // The half split is tested on its own and the rest form an else-if chain, so a fix
            // spanning the half and three-quarter splits fires both. Reaching a later split
            // also sets every earlier flag, so a fast fix that skips a split still lights all the
            // LEDs up to it. The third split has no announcement here because the stop branch
            // below announces the result.
            if (speedStop && Interpolator.inValueRange(previousFix, point, halfSpeed) && firstSplitReached == false) {
                firstSplitReached = true;
                announce(halfSpeedSpeech);
            }
            if (speedStop && Interpolator.inValueRange(previousFix, point, threeQuarterSpeed) && secondSplitReached == false) {
                firstSplitReached = true;
                secondSplitReached = true;
                announce(threeQuarterSpeech);
            }
            else if (speedStop && Interpolator.inValueRange(previousFix, point, endSpeed) && thirdSplitReached == false) {
                firstSplitReached = true;
                secondSplitReached = true;
                thirdSplitReached = true;
            }
            else if (quarterMileStop && Interpolator.inDistanceRange(currentRun.getFirstPoint(), point, 18.288f) && firstSplitReached == false) {
                firstSplitReached = true;
                announce(sixtyFootSpeech);
            }
            else if (quarterMileStop && Interpolator.inDistanceRange(currentRun.getFirstPoint(), point, 201.168f) && secondSplitReached == false) {
                firstSplitReached = true;
                secondSplitReached = true;
                announce(eighthMileSpeech);
            }
            else if (quarterMileStop && Interpolator.inDistanceRange(currentRun.getFirstPoint(), point, 402.336f) && thirdSplitReached == false) {
                firstSplitReached = true;
                secondSplitReached = true;
                thirdSplitReached = true;
            }
            // Stop at end speed. stopRun is called first so recording ends, then the crossing is
            // interpolated between the two fixes. Example: a first point at 10,000 ms and a
            // crossing at 22,345 ms give a spoken time slip of 12.345 seconds.
            if (speedStop && Interpolator.inValueRange(previousFix, point, endSpeed)) {
                stopRun();
                DataPoint interpolatedPoint = Interpolator.interpolateAtSpeed(previousFix, point, endSpeed);
                StringBuffer buffer = new StringBuffer(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, endSpeed)))
                        .append(" ").append(UnitConversions.speechSpeedUnitLabel(context)).append(" ");
                double timeslip = (interpolatedPoint.getTime() - currentRun.getFirstPoint().getTime()) / 1000d;
                announce(buffer.append(DateFormats.secondsFormat().format(timeslip)).append(" ").append(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.speech_units_time_seconds)).toString());
                // Posts go out only when a client is enabled; the elapsed milliseconds are wrapped
                // in a Date and formatted by DateFormats.timeFormat.
                if (twitterPoster.isEnabled() || facebookPoster.isLoggedIn()) {
                    StringBuffer postBuffer = new StringBuffer(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.speed_et_label) + ": " + DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, endSpeed)));
                    postBuffer.append(" ").append(UnitConversions.speedUnitLabel(context)).append(" ");
                    postBuffer.append(DateFormats.timeFormat().format(new Date((interpolatedPoint.getTime() - currentRun.getFirstPoint().getTime()))));
                    if (twitterPoster.isEnabled()) {
                        twitterPoster.postMessage(postBuffer.toString());
                    }
                    if (facebookPoster.isLoggedIn()) {
                        facebookPoster.postMessage(postBuffer.toString());
                    }
                }
            }
            else if (quarterMileStop && Interpolator.inDistanceRange(currentRun.getFirstPoint(), point, 402.336f)) {
                stopRun();
                DataPoint interpolatedPoint = Interpolator.interpolateInSegment(currentRun.getFirstPoint(), previousFix, point, 402.336f);
                StringBuffer buffer = new StringBuffer(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_quarter_mile)).append(" ")
                        .append(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, interpolatedPoint.getSpeed())))
                        .append(" ").append(UnitConversions.speechSpeedUnitLabel(context)).append(" ");
                double timeslip = (interpolatedPoint.getTime() - currentRun.getFirstPoint().getTime()) / 1000d;
                announce(buffer.append(DateFormats.secondsFormat().format(timeslip)).append(" ").append(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.speech_units_time_seconds)).toString());
                if (twitterPoster.isEnabled() || facebookPoster.isLoggedIn()) {
                    StringBuffer postBuffer = new StringBuffer(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.quartermile_et_label) + ": ");
                    postBuffer.append(" ").append(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, interpolatedPoint.getSpeed()))).append(" ").append(UnitConversions.speedUnitLabel(context)).append(" ");
                    postBuffer.append(DateFormats.timeFormat().format(new Date((interpolatedPoint.getTime() - currentRun.getFirstPoint().getTime()))));
                    if (twitterPoster.isEnabled()) {
                        twitterPoster.postMessage(postBuffer.toString());
                    }
                    if (facebookPoster.isLoggedIn()) {
                        facebookPoster.postMessage(postBuffer.toString());
                    }
                }
            }
        }
        else if (running && speedStartArmed && Interpolator.inValueRange(previousFix, point, startSpeed)) {
            beginRun();
            DataPoint interpolatedPoint = Interpolator.interpolateAtSpeed(previousFix, point, startSpeed);
            speedStartArmed = false;
            currentRun.addPoint(interpolatedPoint, database);
            currentRun.addPoint(point, database);
        }
        // Every fix that passed the accuracy gate becomes previousFix, including in the stopping
        // and starting branches.
        previousFix = point;
    }

    @Override
    public final void onWeatherLoaded(WeatherXmlHandler gpsStatus) {
        // Only results with a condition replace gpsStatus, so a failed later fetch keeps the
        // earlier data.
        if (gpsStatus.isConditionFound()) {
            this.gpsStatus = gpsStatus;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * With a fix and no run, the start button arms a run and a tap on the layout only shows the
     * start prompt; during a run a tap on the layout stops it. Without a fix, idle taps do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        if (!running && previousFix != null && view == startButton) {
            armRun();
        }
        else if (!running && previousFix != null && view == loggerView) {
            setTitle(tapToStartTitle);
        }
        else if (running && view == loggerView) {
            stopRun();
        }
    }

    /**
     * One-time setup: services, receiver listeners, the shared players, the outer layout with the
     * countdown, drag tree and GPS overlay hidden, the fixed speech strings, and the release notes
     * check. Layout-specific views are bound later in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gpsReceiver = LocationTracker.create(context);
        gpsReceiver.addListener((FixListener) this);
        locationTracker.addListener(this);
        beepPlayer = SoundPlayer.getInstance(context);
        speechPlayer = TtsManager.getInstance(context);
        setContentView((ViewGroup) getLayoutInflater().inflate(com.quamenix.apps.mobile.android.Dynomaster.R.layout.logger_layout, null));
        container = (ViewGroup) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_container);
        digitalTypeface = Typeface.createFromAsset(getAssets(), "fonts/DigifaceRegular.ttf");
        countdownView = (TextView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_count_down_view);
        countdownView.setVisibility(View.GONE);
        countdownColors = countdownView.getTextColors();
        countdownView.setTypeface(digitalTypeface);
        dragTree = (DragTreeView) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_drag_tree);
        dragTree.setVisibility(View.GONE);
        gpsAcquiringGroup = (View) findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_acquiring_gps_signal_group);
        gpsAcquiringMessage = (TextView) gpsAcquiringGroup.findViewById(com.quamenix.apps.mobile.android.Dynomaster.R.id.logger_acquiring_gps_signal_message);
        gpsAcquiringGroup.setVisibility(View.GONE);
        goSpeech = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_go);
        readySpeech = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_ready);
        stoppedSpeech = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_logging_stopped);
        movementStartSpeech = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_movement_start);
        accelerateSpeech = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_accelerate_fast);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        try {
            // Release notes (dialog 12) appear once per versionName. The flag is saved before
            // showing, and any exception, such as missing package info, skips the dialog without
            // notice.
            String version = getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (!getSharedPreferences("appSettings", Context.MODE_PRIVATE).getBoolean("release_notes" + version, false)) {	
                getSharedPreferences("appSettings", Context.MODE_PRIVATE).edit().putBoolean("release_notes" + version, true).commit();
                showDialog(12);
            }
        }
        catch (Exception e) {}
    }

    /**
     * Android calls this once per id and reuses the dialog afterwards; onPrepareDialog refreshes
     * dialog 2 before each show. Unknown ids get the GPS disabled dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = createGpsDisabledDialog();
                break;
            case 1:
                dialog = new OkDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_interference_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_interference_dialog_text, null);
                break;
            case 2:
                // Without a run, id 2 gets the no time slip dialog instead; that dialog is then
                // reused for id 2, and onPrepareDialog's instanceof check skips it.
                if (currentRun == null) {
                    dialog = createTimeSlipDialog();
                }
                else {
                    // Results list for the current run with checks hidden and items disabled; item
                    // clicks and OK go to listeners built with this activity.
                    TimeSlipListAdapter adapter = new TimeSlipListAdapter(this, currentRun.getId(), database);
                    adapter.hideChecks();
                    adapter.disableItems();
                    ListResultsDialog listDialog = new ListResultsDialog(this, adapter);
                    listDialog.setCancelIcon();
                    listDialog.setCancelText();
                    listDialog.setOkIcon();
                    listDialog.setOkText();
                    listDialog.setItemClickListener(new RunItemClickListener(this));
                    listDialog.setOkListener(new RunAnalysisClickListener(this));
                    dialog = listDialog;
                }
                break;
            case 3:
                dialog = createTimeSlipDialog();
                break;
            case 4:
                dialog = new OkDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.run_no_data_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.run_no_data_dialog_text);
                break;
            // Dialog 5 offers settings, retry and cancel buttons, each with a listener built with
            // this activity, plus a listener for dismissal.
            case 5: {
                ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_connection_failure_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_connection_failure_dialog_text);
                threeButtonDialog.setButton1Icon(com.quamenix.apps.mobile.android.Dynomaster.R.drawable.dialog_settings);
                threeButtonDialog.setButton1Text(com.quamenix.apps.mobile.android.Dynomaster.R.string.menu_settings);
                threeButtonDialog.setButton1Listener(new LoggerSettingsClickListener2(this));
                threeButtonDialog.setButton2Icon(com.quamenix.apps.mobile.android.Dynomaster.R.drawable.dialog_gps_retry);
                threeButtonDialog.setButton2Text(com.quamenix.apps.mobile.android.Dynomaster.R.string.dialog_retry);
                threeButtonDialog.setButton2Listener(new LoggerButtonClickListener(this));
                threeButtonDialog.setButton3CancelIcon();
                threeButtonDialog.setButton3CancelText();
                threeButtonDialog.setButton3Listener(new LoggerBackClickListener(this));
                threeButtonDialog.setOnCancelListener(new LoggerDialogCancelListener(this));
                dialog = threeButtonDialog;
                break;
            }
            case 6:
                dialog = new OkCancelDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_connection_failure_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_bluetooth_disabled_dialog_text,
                        new LoggerSettingsDismissClickListener(this),
                        new LoggerPauseClickListener(this));
                dialog.setOnCancelListener(new LoggerCancelListener(this));
                break;
            case 7:
                dialog = new OkDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_connection_failure_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_bluetooth_unsupported_dialog_text,
                        null);
                break;
            case 8:
                dialog = new OkDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_gps_connection_failure_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.bluetooth_gps_status_add_on_invalid,
                        null);
                break;
            case 9:
                dialog = new OkCancelDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.bluetooth_gps_no_paired_devices_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.bluetooth_gps_no_paired_devices_dialog_text,
                        new LoggerBluetoothSettingsClickListener(this),
                        new LoggerStopClickListener(this));
                dialog.setOnCancelListener(new LoggerDismissListener(this));
                break;
            case 10:
                dialog = new OkCancelDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.bluetooth_gps_device_not_paired_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.bluetooth_gps_device_not_paired_dialog_text,
                        new LoggerSettingsClickListener(this),
                        new LoggerResetClickListener(this));
                dialog.setOnCancelListener(new LoggerStopRunCancelListener(this));
                break;
            case 11:
                dialog = new OkDialog(
                        this,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_red_light_dialog_title,
                        com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_red_light_dialog_text,
                        new LoggerActionClickListener(this));
                break;
            case 12: {
                dialog = new ReleaseNotesDialog(this);
                break;
            }
            default:
                dialog = createGpsDisabledDialog();
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // Resources are released in onStop; this only stops the analytics session and shuts down
        // the speech engine.
        super.onDestroy();
        analyticsSession.stop();
        TtsManager.shutdown();
    }

    /**
     * Outside pocket mode the centre key acts like a tap: prompt when the start button is hidden
     * and idle with a fix, arm when it is shown, stop when it is hidden and running; the key is
     * consumed in every case. Otherwise only back while idle is handled, by releasing resources
     * and finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean status = false;
        if (pocketMode == false && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (startButton.isShown() == false && running == false && previousFix != null) {
                setTitle(tapToStartTitle);
            }
            else if (startButton.isShown() && running == false && previousFix != null) {
                armRun();
            }
            else if (startButton.isShown() == false && running == true) {
                stopRun();
            }
            status = true;
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK && running == false) {
                releaseResources();
                this.finish();
            }
        }
        return status;
    }

    /**
     * Rebuilds the adapter for dialog 2 before each show, so a reused dialog lists the run just
     * finished.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2 && dialog instanceof ListResultsDialog) {
            ListResultsDialog listDialog = (ListResultsDialog) dialog;
            TimeSlipListAdapter adapter = new TimeSlipListAdapter(this, currentRun.getId(), database);
            adapter.hideChecks();
            listDialog.setAdapter((ListAdapter) adapter);
        }
    }

    /**
     * Uses the accelerometer to calibrate a resting baseline, to start a movement run, and during
     * a drag tree to catch a jump start or measure reaction time. The magnitude v is the distance
     * of the reading from the baseline, and any value above 2 counts as movement.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Event time on the fix clock: wall time since the last fix added to that fix's time.
        // Example: a fix with time 1,000,000 received at wall time 5,000 and an event at 5,300
        // give 1,000,300.
        long timestamp = System.currentTimeMillis() - fixTimestamp + lastFix.getTime();
        if (event.sensor == accelerometer) {
            float x = event.values[0] - baseX;
            float y = event.values[1] - baseY;
            float z = event.values[2] - baseZ;
            float v = (float) Math.sqrt(x * x + y * y + z * z);
            // v still uses the old baseline, so it is ignored while calibrating.
            if (calibrating) {
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                // Samples go into indexes 0 to 48 first; the next one fills index 49, each axis is
                // sorted, and the 48 middle values are averaged, dropping the lowest and highest.
                // Example: 50 readings give a baseline from the sum of readings 1 to 48 divided by
                // 48.
                if (sampleCount >= sampleSize - 1) {
                    calibrating = false;
                    xSamples[sampleCount] = x;
                    ySamples[sampleCount] = y;
                    zSamples[sampleCount] = z;
                    Arrays.sort(xSamples);
                    Arrays.sort(ySamples);
                    Arrays.sort(zSamples);
                    x = 0f;
                    y = 0f;
                    z = 0f;
                    for (int i = 1; i < sampleSize - 1; i++) {
                        x += xSamples[i];
                        y += ySamples[i];
                        z += zSamples[i];
                    }
                    baseX = x / (sampleSize - 2);
                    baseY = y / (sampleSize - 2);
                    baseZ = z / (sampleSize - 2);
                    // Tree starts schedule messages at fixed delays after calibration: the
                    // sportsman tree sends 0 to 4 and 6 between 1,000 and 9,000 ms, the pro tree
                    // 0, 1, 5 and 6, the last at 8,900 ms.
                    if (sportsmanTree || proTree) {
                        startSequence.sendEmptyMessageDelayed(0, 1000);
                        startSequence.sendEmptyMessageDelayed(1, 5000);
                        if (sportsmanTree) {
                            startSequence.sendEmptyMessageDelayed(2, 7500);
                            startSequence.sendEmptyMessageDelayed(3, 8000);
                            startSequence.sendEmptyMessageDelayed(4, 8500);
                            startSequence.sendEmptyMessageDelayed(6, 9000);
                        }
                        else {
                            startSequence.sendEmptyMessageDelayed(5, 8500);
                            startSequence.sendEmptyMessageDelayed(6, 8900);
                        }
                    }
                }
                else if (sampleCount < sampleSize - 1) {
                    xSamples[sampleCount] = x;
                    ySamples[sampleCount] = y;
                    zSamples[sampleCount] = z;
                    sampleCount++;
                }
            }
            else if (v > 2 && movementArmed) {
                movementArmed = false;
                stopSensors();
                beginRun();
                previousFix.setTime(timestamp - 50);
                previousFix.clearAccel();
                currentRun.addPoint(previousFix, database);
            }
            else if (v > 2 && startSequence.isPaused() == false && (sportsmanTree || proTree)) {
                running = false;
                proTree = false;
                sportsmanTree = false;
                startSequence.cancelPendingMessages();
                startSequence.sendEmptyMessage(7);
                hideDragTree();
                showDisplays();
                dragTree.setRed(true);
                announce(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_red_light_dialog_text));
                showDialog(11);
            }
            else if (v > 2 && startSequence.isPaused()) {
                stopSensors();
                if (currentRun != null) {
                    long diff = System.currentTimeMillis() - currentRun.getTime();
                    if (diff > 50) {
                        diff -= 50;
                    }
                    currentRun.setReactionTime(diff);
                    currentRun.update(database);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        analyticsSession.start(this);
        dragTree.setVisibility(View.GONE);
        // The stored layout name is compared with the bound one; a changed name clears the
        // container and binds either the built-in views or the named package's views.
        String newLayoutName = AppSettings.getInstance(context).getLoggerLayoutPackageName();
        if (layoutName.equals(newLayoutName) == false) {
            container.removeAllViews();
            if (newLayoutName.equals(layoutDefault)) {
                bindDefaultViews();
            }
            else {
                try {
                    // Resources come from the named installed package. getIdentifier returns 0 for
                    // a missing name and getDrawable then throws, so a missing drawable or
                    // speedometer container lands in the catch, which restores the default layout
                    // and saves it as the setting.
                    Context layoutContext = createPackageContext(newLayoutName, Context.CONTEXT_IGNORE_SECURITY);
                    int id = layoutContext.getResources().getIdentifier("logger", "layout", newLayoutName);
                    loggerView = (View) LayoutInflater.from(layoutContext).inflate(id, null);
                    container.addView(loggerView, 0);
                    loggerView.setOnClickListener(this);
                    id = layoutContext.getResources().getIdentifier("logger_speedo", "id", newLayoutName);
                    RelativeLayout speedoContainer = (RelativeLayout) findViewById(id);
                    speedo = new CustomSpeedoView(this);
                    speedoContainer.addView(speedo);
                    id = layoutContext.getResources().getIdentifier("speedo_face", "drawable", newLayoutName);
                    Drawable face = layoutContext.getResources().getDrawable(id);
                    speedo.setFaceBackground(face);
                    id = layoutContext.getResources().getIdentifier("speedo_logo", "drawable", newLayoutName);
                    Drawable logo = layoutContext.getResources().getDrawable(id);
                    speedo.setLogoDrawable(logo);
                    id = layoutContext.getResources().getIdentifier("led_on", "drawable", newLayoutName);
                    Drawable ledOn = layoutContext.getResources().getDrawable(id);
                    speedo.setLedOnDrawable(ledOn);
                    id = layoutContext.getResources().getIdentifier("led_off", "drawable", newLayoutName);
                    Drawable ledOff = layoutContext.getResources().getDrawable(id);
                    speedo.setLedOffDrawable(ledOff);
                    id = layoutContext.getResources().getIdentifier("small_led_on", "drawable", newLayoutName);
                    Drawable smallLedOn = layoutContext.getResources().getDrawable(id);
                    speedo.setButtonOnDrawable(smallLedOn);
                    id = layoutContext.getResources().getIdentifier("small_led_off", "drawable", newLayoutName);
                    Drawable smallLedOff = layoutContext.getResources().getDrawable(id);
                    speedo.setButtonOffDrawable(smallLedOff);
                    id = layoutContext.getResources().getIdentifier("start_button_action", "drawable", newLayoutName);
                    Drawable startAction = layoutContext.getResources().getDrawable(id);
                    speedo.setButtonBackground(startAction);
                    id = layoutContext.getResources().getIdentifier("start_button_blank", "drawable", newLayoutName);
                    Drawable startBlank = layoutContext.getResources().getDrawable(id);
                    speedo.setButtonImage(startBlank);
                    speedo.setRunLabel(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.run_status_label));
                    ((CustomSpeedoView) speedo).reset2();
                    startButton = speedo.getCenterButton();
                    startButton.setOnClickListener(this);
                    // Titles and value views are optional in a custom layout and may be null;
                    // every reader checks.
                    altitudeTitle = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_altitude_title", "id", newLayoutName));
                    if (altitudeTitle != null && altitudeTitle.getText() != null) {
                        altitudeLabel = altitudeTitle.getText().toString();
                    }
                    altitudeValue = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_altitude_value", "id", newLayoutName));
                    pressureTitle = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_pressure_title", "id", newLayoutName));
                    if (pressureTitle != null && pressureTitle.getText() != null) {
                        pressureLabel = pressureTitle.getText().toString();
                    }
                    pressureValue = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_pressure_value", "id", newLayoutName));
                    temperatureTitle = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_temperature_title", "id", newLayoutName));
                    if (temperatureTitle != null && temperatureTitle.getText() != null) {
                        temperatureLabel = temperatureTitle.getText().toString();
                    }
                    temperatureValue = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_temperature_value", "id", newLayoutName));
                    humidityValue = (TextView) findViewById(layoutContext.getResources().getIdentifier("logger_humidity_value", "id", newLayoutName));
                    layoutName = newLayoutName;
                }
                catch (Exception e) {
                    getClass().getSimpleName();
                    container.removeAllViews();
                    bindDefaultViews();
                    AppSettings.getInstance(context).setLoggerLayoutPackageName(layoutDefault);
                }
            }
        }
        else if (container.getChildCount() == 0) {
            bindDefaultViews();
        }
        // Weather is fetched for the last known GPS location; with none, this start fetches
        // nothing.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            locationTracker.fetch(location.getLatitude(), location.getLongitude());
        }
        // startSpeed counts only in speed-start mode and is 0 otherwise. Example: start 20 and
        // stop 100 give a half speed of 60 and a three-quarter speed of 80; with any other start
        // mode they become 50 and 75.
        SettingOption startModeSetting = AppSettings.getInstance(this).getStartMode();
        startSpeed = AppSettings.getInstance(this).getStartSpeed();
        if (startModeSetting != SettingOption.StartMode_Speed) {
            startSpeed = 0;
        }
        endSpeed = AppSettings.getInstance(this).getStopSpeed();
        float diff = endSpeed - startSpeed;
        halfSpeed = startSpeed + .5f * diff;
        halfSpeedSpeech = new StringBuilder(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, halfSpeed))).append(" ").append(UnitConversions.speechSpeedUnitLabel(context)).toString();
        threeQuarterSpeed = startSpeed + .75f * diff;
        threeQuarterSpeech = new StringBuilder(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, threeQuarterSpeed))).append(" ").append(UnitConversions.speechSpeedUnitLabel(context)).toString();
        speedStartSpeech = new StringBuilder(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_speed_start)).append(" ").append(DateFormats.numberFormat().format(UnitConversions.toDisplaySpeed(context, startSpeed))).append(" ").append(UnitConversions.speechSpeedUnitLabel(context)).toString();
        sixtyFootSpeech = context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_sixty_foot);
        eighthMileSpeech = context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.logger_speech_eighth_mile);
        // Any stop mode other than manual or speed means the quarter-mile stop.
        SettingOption stopModeSetting = AppSettings.getInstance(this).getStopMode();
        if (stopModeSetting == SettingOption.StopMode_Manual) {
            speedStop = false;
            quarterMileStop = false;
        }
        else if (stopModeSetting == SettingOption.StopMode_Speed) {
            speedStop = true;
            quarterMileStop = false;
        }
        else {
            speedStop = false;
            quarterMileStop = true;
        }
        startButton.setEnabled(false);
        // LEDs show the rounded split speeds in speed-stop mode and the distance labels in every
        // other mode, manual included.
        if (AppSettings.getInstance(this).getStopMode() == SettingOption.StopMode_Speed) {
            speedo.setLed1Label(new StringBuilder(Integer.toString(Math.round(UnitConversions.toDisplaySpeed(context, halfSpeed)))).append(" ").append(UnitConversions.speedUnitLabel(context)).toString());
            speedo.setLed2Label(new StringBuilder(Integer.toString(Math.round(UnitConversions.toDisplaySpeed(context, threeQuarterSpeed)))).append(" ").append(UnitConversions.speedUnitLabel(context)).toString());
            speedo.setLed3Label(new StringBuilder(Integer.toString(Math.round(UnitConversions.toDisplaySpeed(context, endSpeed)))).append(" ").append(UnitConversions.speedUnitLabel(context)).toString());
        }
        else {
            speedo.setLed1Label(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.sixtyfoot_label));
            speedo.setLed2Label(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.eighthmile_label));
            speedo.setLed3Label(context.getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.quartermile_label));
        }
        speedo.setUnitsMode(AppSettings.getInstance(context).getUnitsMode());
        speedo.setUnitLabel(UnitConversions.speedUnitLabel(context).toUpperCase());
        // The database is opened on each start and closed in releaseResources.
        database = new DynomasterOpenHelper(this).getWritableDatabase();
        if (isGpsDisabled()) {
            showDialog(0);
        }
        else {
            waitForGpsFix();
        }
        // Beep, speech or neither; announce and playBeep check these flags.
        audioMode = AppSettings.getInstance(this).getAudioMode();
        if (audioMode == SettingOption.AudioMode_Beep) {
            beepPlayer.setEnabled(true);
            speechPlayer.setEnabled(false);
        }
        else if (audioMode == SettingOption.AudioMode_Speech) {
            beepPlayer.setEnabled(false);
            speechPlayer.setEnabled(true);
        }
        else {
            beepPlayer.setEnabled(false);
            speechPlayer.setEnabled(false);
        }
        if (AppSettings.getInstance(this).getTwitterMode() == SettingOption.TwitterMode_On) {
            twitterPoster.setEnabled(true);
            twitterPoster.setCredentials(AppSettings.getInstance(this).getTwitterToken(), AppSettings.getInstance(this).getTwitterTokenSecret());
            twitterPoster.setExtraMessage(AppSettings.getInstance(context).getTwitterAdditionalText());
            twitterPoster.setAppName(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.app_name));
        }
        else {
            twitterPoster.setEnabled(false);
        }
        if (AppSettings.getInstance(context).getFacebookMode() == SettingOption.FacebookMode_On) {
            facebookPoster.setLoggedIn(true);
            facebookPoster.setAccessToken(AppSettings.getInstance(context).getFacebookAccessToken());
            facebookPoster.setExtraMessage(AppSettings.getInstance(context).getFacebookAdditionalText());
        }
        else {
            facebookPoster.setLoggedIn(false);
        }
        // Pocket mode keeps only the CPU awake so the screen may turn off; otherwise the screen is
        // held bright. releaseResources drops either lock.
        if (AppSettings.getInstance(this).getPocketMode() == SettingOption.PocketMode_On) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
            pocketMode = true;
            wakeLock.acquire();
        }
        else {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
            pocketMode = false;
            wakeLock.acquire();
        }
        // Both start prompts carry the start mode name in parentheses.
        String startModeName = getResources().getString(AppSettings.getInstance(this).getStartMode().getValueRes());
        if (pocketMode == false) {
            tapToStartTitle = new StringBuilder(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.tap_screen_to_start_pocket_off)).append(" (").append(startModeName).append(")").toString();
            tapToStopTitle = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.tap_screen_to_stop_pocket_off);
        }
        else {
            tapToStartTitle = new StringBuilder(getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.tap_screen_to_start_pocket_on)).append(" (").append(startModeName).append(")").toString();
            tapToStopTitle = getResources().getString(com.quamenix.apps.mobile.android.Dynomaster.R.string.tap_screen_to_stop_pocket_on);
        }
        setTitle(tapToStartTitle);
        // Unit suffixes are appended to the labels captured when the views were bound.
        if (altitudeTitle != null) {
            altitudeTitle.setText(new StringBuilder(String.valueOf(altitudeLabel)).append(" ").append(UnitConversions.smallDistanceUnitLabel(context)).toString());
        }
        if(temperatureTitle != null)
        {
            temperatureTitle.setText(new StringBuilder(String.valueOf(temperatureLabel)).append(" ").append(UnitConversions.temperatureUnitLabel(context)).toString());
        }
        if(pressureTitle != null)
        {
            pressureTitle.setText(new StringBuilder(String.valueOf(pressureLabel)).append(" ").append(UnitConversions.pressureUnitLabel(context)).toString());
        }
        // Starts the periodic display runnable after uiDelay milliseconds.
        handler.postDelayed(new LoggerPeriodicRunnable(this), uiDelay);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases everything onStart acquired, ending any run in progress first.
        releaseResources();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the overlay retry only when idle; returning false leaves the event
        // unconsumed.
        if (!running && view == gpsAcquiringGroup) {
            if (isGpsDisabled()) {
                showDialog(0);
            }
            else {
                waitForGpsFix();
            }
        }
        return false;
    }
}
