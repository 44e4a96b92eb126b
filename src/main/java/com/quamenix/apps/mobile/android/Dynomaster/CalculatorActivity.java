package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.PhysicsFormulas;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherFetcher;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherListener;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherXmlHandler;

import java.util.Locale;

/**
 * Activity for the dynamometer calculator.
 */
public class CalculatorActivity extends AbstractActivity implements
		WeatherListener {

	/**
	 * This screen's location/weather tracker.
	 */
	private WeatherFetcher locationTracker = new WeatherFetcher();

	/**
	 * Current context.
	 */
	Context context;

	/**
	 * Edit box where the time is entered.
	 */
	EditText timeEdit;

	/**
	 * Label for the time edit box.
	 */
	private TextView timeLabel;

	/**
	 * Text for the time edit box label.
	 */
	private String timeLabelText;

	/**
	 * Edit box where the top speed is entered.
	 */
	EditText topSpeedEdit;

	/**
	 * Label for the top speed edit box.
	 */
	private TextView topSpeedLabel;

	/**
	 * Text for the top speed edit box label.
	 */
	private String topSpeedLabelText;

	/**
	 * Edit box where the total weight is entered.
	 */
	EditText weightEdit;

	/**
	 * Label for the weight edit box.
	 */
	private TextView weightLabel;

	/**
	 * Text for the weight edit box label.
	 */
	private String weightLabelText;

	/**
	 * Edit box where the drivetrain loss is entered.
	 */
	EditText drivetrainLossEdit;

	/**
	 * Edit box where the coefficient of drag is entered.
	 */
	EditText coeffDragEdit;

	/**
	 * Edit box where the frontal area is entered.
	 */
	EditText frontalAreaEdit;

	/**
	 * Label for the frontal area edit box.
	 */
	private TextView frontalAreaLabel;

	/**
	 * Text for the frontal area edit box label.
	 */
	private String frontalAreaLabelText;

	/**
	 * Edit box where the air temperature is entered.
	 */
	EditText temperatureEdit;

	/**
	 * Label for the air temperature edit box.
	 */
	private TextView temperatureLabel;

	/**
	 * Text for the air temperature edit box label.
	 */
	private String temperatureLabelText;

	/**
	 * Edit box where the altitude is entered.
	 */
	EditText altitudeEdit;

	/**
	 * Label for the altitude edit box.
	 */
	private TextView altitudeLabel;

	/**
	 * Text for the altitude edit box label.
	 */
	private String altitudeLabelText;

	/**
	 * Edit box that displays the calculated maximum wheel power.
	 */
	EditText maxWheelPowerEdit;

	/**
	 * Label for the max wheel power edit box.
	 */
	private TextView maxWheelPowerLabel;

	/**
	 * Text for the max wheel power edit box label.
	 */
	private String maxWheelPowerLabelText;

	/**
	 * Edit box that displays the calculated maximum crank power.
	 */
	EditText maxCrankPowerEdit;

	/**
	 * Label for the max crank power edit box.
	 */
	private TextView maxCrankPowerLabel;

	/**
	 * Text for the max crank power edit box label.
	 */
	private String maxCrankPowerLabelText;

	/**
	 * Edit box that displays the calculated maximum drag loss.
	 */
	EditText maxDragLossEdit;

	/**
	 * Label for the max drag loss edit box.
	 */
	private TextView maxDragLossLabel;

	/**
	 * Text for the max drag loss edit box label.
	 */
	private String maxDragLossLabelText;

	/**
	 * Handler that is used to change the color of the result edit boxes so the
	 * user knows which ones have... err .. resulted from a calculation.
	 */
	private CalculatorColorHandler recalcHandler = new CalculatorColorHandler(
			this);

	/**
	 * Flag denoting whether we are updating one of the edit boxes since, in
	 * that case, we do not want recursive updates. As in, updating the max
	 * wheel power should not trigger an update of the max crank power and vice
	 * versa. When we are changing the value of an edit box then this flag
	 * should be true.
	 */
	boolean isUpdating = true;

	/**
	 * Recomputes crank power from weight, top speed, time and drivetrain loss. Any box that is
	 * empty or fails to parse silently keeps the default beside it, so a result is always written.
	 */
	final void updateMaxCrankPower() {
		// Raised before the result box is written so the text change it causes is not taken as a
		// user edit. It is lowered again at the end.
		isUpdating = true;

		// get the current settings
		final AppSettings settings = AppSettings.getInstance(context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the max crank power
		float weight = 1500;
		try {
			weight = UnitConversions.fromDisplayWeight(
					Float.parseFloat(weightEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		float topSpeed = 53.6448f;
		try {
			topSpeed = UnitConversions.fromDisplaySpeed(
					Float.parseFloat(topSpeedEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		// Time is kept in milliseconds. The default 12.5 s becomes 12500, and an entry of 9.8765
		// becomes 9876 because the cast drops the fraction.
		long time = (long) (12.5f * 1000);
		try {
			time = (long) (Float.parseFloat(timeEdit.getText().toString()) * 1000);
		} catch (Exception e) {
			// do nothing here
		}
		// Parsed as a whole number, so an entry such as 17.5 fails and the default 17 is used.
		int drivetrainLoss = 17;
		try {
			drivetrainLoss = Integer.parseInt(drivetrainLossEdit.getText()
					.toString());
		} catch (Exception e) {
			// do nothing here
		}
		// Turns wheel power into crank power by dividing by the share that reaches the wheels.
		// With 100 units at the wheels and a 17 percent loss, 100 * 100 / 83 ≈ 120.5. A loss of
		// 100 divides by zero, which in float arithmetic yields infinity rather than an exception.
		final float zeroToTopPower = 100 * PhysicsFormulas.accelerationPower(
				weight, 0, topSpeed, 402.336f, time)
				/ (100 - drivetrainLoss);

		// update the UI
		maxCrankPowerEdit.setText(DateFormats.getMeasurementFormat().format(
				UnitConversions.toDisplayPower(context, zeroToTopPower)));
		highlightField(maxCrankPowerEdit);

		isUpdating = false;
	}

	/**
	 * Colours a computed box green and queues message 0 to recalcHandler 300 ms later. Every call
	 * queues its own message, so one pass that fills three boxes leaves three messages pending.
	 */
	private void highlightField(EditText field) {
		// set the text to be highlighted and start the timer to remove it after
		// a little bit
		field.setTextColor(Color.GREEN);
		recalcHandler.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Uses the same inputs and defaults as updateMaxCrankPower except the drivetrain loss, so both
	 * boxes agree when run over unchanged inputs.
	 */
	final void updateMaxWheelPower() {
		isUpdating = true;

		// get the current settings's unit mode
		final AppSettings settings = AppSettings.getInstance(context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the max wheel power
		float weight = 1500;
		try {
			weight = UnitConversions.fromDisplayWeight(
					Float.parseFloat(weightEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		float topSpeed = 53.6448f;
		try {
			topSpeed = UnitConversions.fromDisplaySpeed(
					Float.parseFloat(topSpeedEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		long time = (long) (12.5f * 1000);
		try {
			time = (long) (Float.parseFloat(timeEdit.getText().toString()) * 1000);
		} catch (Exception e) {
			// do nothing here
		}
		// Unlike the crank figure, no drivetrain loss is applied here.
		final float zeroToTopPower = PhysicsFormulas.accelerationPower(weight,
				0, topSpeed, 402.336f, time);

		// update the UI
		maxWheelPowerEdit.setText(DateFormats.getMeasurementFormat().format(
				UnitConversions.toDisplayPower(context, zeroToTopPower)));
		highlightField(maxWheelPowerEdit);

		isUpdating = false;
	}

	/**
	 * Recomputes drag power loss from air density, derived from temperature and altitude, and from
	 * top speed, drag coefficient and frontal area. Any box that fails to parse falls back to its
	 * default.
	 */
	final void updateMaxDragLoss() {
		isUpdating = true;

		// get the current settings's unit mode
		final AppSettings settings = AppSettings.getInstance(context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the max drag power loss
		int temp = 20;
		// Temperature is parsed as a whole number, so a decimal entry falls back to 20.
		try {
			temp = UnitConversions.displayToCelsius(
					Integer.parseInt(temperatureEdit.getText().toString()),
					Locale.getDefault());
		} catch (Exception e) {
			// do nothing
		}
		float altitude = 100f;
		try {
			altitude = UnitConversions.fromDisplayLength(Float
					.parseFloat(altitudeEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing
		}
		float topSpeed = 53.6448f;
		try {
			topSpeed = UnitConversions.fromDisplaySpeed(
					Float.parseFloat(topSpeedEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		float coeffDrag = 0.37f;
		try {
			coeffDrag = Float.parseFloat(coeffDragEdit.getText().toString());
		} catch (Exception e) {
			// do nothing
		}
		float frontalArea = 2.0067058f;
		try {
			frontalArea = UnitConversions.fromDisplayArea(
					Float.parseFloat(frontalAreaEdit.getText().toString()),
					units);
		} catch (Exception e) {
			// do nothing
		}
		final float density = PhysicsFormulas.airDensity(temp, altitude);
		final float powerLoss = PhysicsFormulas.dragPower(density, topSpeed,
				coeffDrag, frontalArea);

		// update the UI
		maxDragLossEdit.setText(DateFormats.getMeasurementFormat().format(
				UnitConversions.toDisplayPower(context, powerLoss)));
		highlightField(maxDragLossEdit);

		isUpdating = false;
	}

	/**
	 * Writes the weight that gives the crank power box with the top speed, time and drivetrain
	 * loss boxes: updateMaxCrankPower solved for the weight, with the same defaults.
	 */
	final void updateWeight() {
		isUpdating = true;

		final SettingOption units = AppSettings.getInstance(context).getUnitsMode();

		float crankPower = 186424.97f;
		try {
			crankPower = UnitConversions.fromDisplayPower(
					Float.parseFloat(maxCrankPowerEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		float topSpeed = 53.6448f;
		try {
			topSpeed = UnitConversions.fromDisplaySpeed(
					Float.parseFloat(topSpeedEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		long time = (long) (12.5f * 1000);
		try {
			time = (long) (Float.parseFloat(timeEdit.getText().toString()) * 1000);
		} catch (Exception e) {
			// do nothing here
		}
		int drivetrainLoss = 17;
		try {
			drivetrainLoss = Integer.parseInt(drivetrainLossEdit.getText().toString());
		} catch (Exception e) {
			// do nothing here
		}
		// The crank power is linear in the weight: the power of one kilogram scales it.
		final float weight = crankPower * (100 - drivetrainLoss) / 100
				/ PhysicsFormulas.accelerationPower(1, 0, topSpeed, 402.336f, time);

		weightEdit.setText(DateFormats.getWholeNumberFormat().format(
				UnitConversions.toDisplayWeight(context, weight)));
		highlightField(weightEdit);

		isUpdating = false;
	}

	/**
	 * Writes the drag coefficient that gives the drag loss box with the temperature, altitude,
	 * top speed and frontal area boxes: updateMaxDragLoss solved for the coefficient.
	 */
	final void updateDragCoefficient() {
		isUpdating = true;

		final SettingOption units = AppSettings.getInstance(context).getUnitsMode();

		int temp = 20;
		try {
			temp = UnitConversions.displayToCelsius(
					Integer.parseInt(temperatureEdit.getText().toString()),
					Locale.getDefault());
		} catch (Exception e) {
			// do nothing
		}
		float altitude = 100f;
		try {
			altitude = UnitConversions.fromDisplayLength(Float
					.parseFloat(altitudeEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing
		}
		float topSpeed = 53.6448f;
		try {
			topSpeed = UnitConversions.fromDisplaySpeed(
					Float.parseFloat(topSpeedEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		float frontalArea = 2.0067058f;
		try {
			frontalArea = UnitConversions.fromDisplayArea(
					Float.parseFloat(frontalAreaEdit.getText().toString()),
					units);
		} catch (Exception e) {
			// do nothing
		}
		final float density = PhysicsFormulas.airDensity(temp, altitude);
		float powerLoss = PhysicsFormulas.dragPower(density, topSpeed, 0.37f, frontalArea);
		try {
			powerLoss = UnitConversions.fromDisplayPower(
					Float.parseFloat(maxDragLossEdit.getText().toString()), units);
		} catch (Exception e) {
			// do nothing
		}
		// The drag loss is linear in the coefficient: the loss at a coefficient of 1 scales it.
		final float coeffDrag = powerLoss
				/ PhysicsFormulas.dragPower(density, topSpeed, 1, frontalArea);

		coeffDragEdit.setText(DateFormats.getNumberFormat().format(coeffDrag));
		highlightField(coeffDragEdit);

		isUpdating = false;
	}

	/**
	 * Static, with the activity passed in explicitly. Writes timeEdit from the weight box and the
	 * wheel power box, using the same defaults as updateTopSpeed.
	 */
	static void updateTime(CalculatorActivity activity) {
		activity.isUpdating = true;

		// get the current settings's unit mode
		final AppSettings settings = AppSettings.getInstance(activity.context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the time from the weight and the max wheel power
		float weight = 1500;
		float wheelPower = 149139.97f;
		try {
			weight = UnitConversions.fromDisplayWeight(Float
					.parseFloat(activity.weightEdit.getText().toString()),
					units);
		} catch (Exception e) {
			// do nothing here
		}
		try {
			wheelPower = UnitConversions.fromDisplayPower(Float
					.parseFloat(activity.maxWheelPowerEdit.getText()
							.toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		final float time = PhysicsFormulas.cubeRootScale(weight * 2.2046226f,
				wheelPower / 745.69987f);

		// update the UI
		activity.timeEdit.setText(DateFormats.getDecimalFormat().format(time));
		activity.highlightField(activity.timeEdit);

		activity.isUpdating = false;
	}

	/**
	 * Derives the loss percentage from the crank and wheel power boxes, rounded to a whole number
	 * for display.
	 */
	static void updateDrivetrainLoss(CalculatorActivity activity) {
		activity.isUpdating = true;

		// get the current settings's unit mode
		final AppSettings settings = AppSettings.getInstance(activity.context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the drivetrain loss from the wheel and crank power
		float wheelPower = 149139.97f;
		float crankPower = 186424.97f;
		try {
			crankPower = UnitConversions.fromDisplayPower(Float
					.parseFloat(activity.maxCrankPowerEdit.getText()
							.toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		try {
			wheelPower = UnitConversions.fromDisplayPower(Float
					.parseFloat(activity.maxWheelPowerEdit.getText()
							.toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		// With the defaults, 149139.97 / 186424.97 ≈ 0.8, giving a loss of 20. A crank power of 0
		// makes the result infinite or NaN, and wheel power above crank power gives a negative
		// loss.
		final float drivetrainLoss = (1 - wheelPower / crankPower) * 100;

		// update the UI
		activity.drivetrainLossEdit.setText(DateFormats.getWholeNumberFormat()
				.format(drivetrainLoss));
		activity.highlightField(activity.drivetrainLossEdit);

		activity.isUpdating = false;
	}

	/**
	 * Writes topSpeedEdit from the weight and wheel power boxes. The result is converted to the
	 * display speed unit and rounded to a whole number.
	 */
	static void updateTopSpeed(CalculatorActivity activity) {
		activity.isUpdating = true;

		// get the current settings's unit mode
		final AppSettings settings = AppSettings.getInstance(activity.context);
		final SettingOption units = settings.getUnitsMode();

		// calculate the top speed from the weight and the max wheel power
		float weight = 1500;
		float wheelPower = 149139.97f;
		try {
			weight = UnitConversions.fromDisplayWeight(Float
					.parseFloat(activity.weightEdit.getText().toString()),
					units);
		} catch (Exception e) {
			// do nothing here
		}
		try {
			wheelPower = UnitConversions.fromDisplayPower(Float
					.parseFloat(activity.maxWheelPowerEdit.getText()
							.toString()), units);
		} catch (Exception e) {
			// do nothing here
		}
		final float topSpeed = PhysicsFormulas.estimateFromPower(weight,
				wheelPower);

		// update the UI
		activity.topSpeedEdit.setText(DateFormats.getWholeNumberFormat()
				.format(UnitConversions.toDisplaySpeed(activity.context,
						topSpeed)));
		activity.highlightField(activity.topSpeedEdit);

		activity.isUpdating = false;
	}

	@Override
	public final void onWeatherLoaded(WeatherXmlHandler weatherData) {
		isUpdating = true;

		// update the UI fields using the UI thread
		final CalculatorResultUpdater updater = new CalculatorResultUpdater(
				this, weatherData);
		// runOnUiThread runs the updater at once only when this callback is already on the UI
		// thread. From any other thread the updater is queued, and the flag is lowered before it
		// runs.
		runOnUiThread(updater);

		isUpdating = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// set the content view
		setContentView(R.layout.calculator);

		// get the handles to the UI elements and set up their listeners
		timeEdit = (EditText) findViewById(R.id.calculator_et_time_edit);
		timeEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				timeEdit));
		timeLabel = (TextView) findViewById(R.id.calculator_et_time_label);
		// The layout's label text is kept unmodified so onStart can append the unit on every start
		// without stacking suffixes from earlier starts.
		timeLabelText = timeLabel.getText().toString();

		topSpeedEdit = (EditText) findViewById(R.id.calculator_top_speed_edit);
		topSpeedEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				topSpeedEdit));
		topSpeedLabel = (TextView) findViewById(R.id.calculator_top_speed_label);
		topSpeedLabelText = topSpeedLabel.getText().toString();

		weightEdit = (EditText) findViewById(R.id.calculator_weight_edit);
		weightEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				weightEdit));
		weightLabel = (TextView) findViewById(R.id.calculator_weight_label);
		weightLabelText = weightLabel.getText().toString();

		drivetrainLossEdit = (EditText) findViewById(R.id.calculator_drivetrain_loss_edit);
		drivetrainLossEdit.addTextChangedListener(new CalculatorTextWatcher(
				this, drivetrainLossEdit));

		coeffDragEdit = (EditText) findViewById(R.id.calculator_coeff_drag_edit);
		coeffDragEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				coeffDragEdit));

		frontalAreaEdit = (EditText) findViewById(R.id.calculator_frontal_area_edit);
		frontalAreaEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				frontalAreaEdit));
		frontalAreaLabel = (TextView) findViewById(R.id.calculator_frontal_area_label);
		frontalAreaLabelText = frontalAreaLabel.getText().toString();

		temperatureEdit = (EditText) findViewById(R.id.calculator_temperature_edit);
		temperatureEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				temperatureEdit));
		temperatureLabel = (TextView) findViewById(R.id.calculator_temperature_label);
		temperatureLabelText = temperatureLabel.getText().toString();

		altitudeEdit = (EditText) findViewById(R.id.calculator_altitude_edit);
		altitudeEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				altitudeEdit));
		altitudeLabel = (TextView) findViewById(R.id.calculator_altitude_label);
		altitudeLabelText = altitudeLabel.getText().toString();

		maxWheelPowerEdit = (EditText) findViewById(R.id.calculator_max_wheel_power_edit);
		maxWheelPowerEdit.addTextChangedListener(new CalculatorTextWatcher(
				this, maxWheelPowerEdit));
		maxWheelPowerLabel = (TextView) findViewById(R.id.calculator_max_wheel_power_label);
		maxWheelPowerLabelText = maxWheelPowerLabel.getText().toString();

		maxCrankPowerEdit = (EditText) findViewById(R.id.calculator_max_crank_power_edit);
		maxCrankPowerEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				maxCrankPowerEdit));
		maxCrankPowerLabel = (TextView) findViewById(R.id.calculator_max_crank_power_label);
		maxCrankPowerLabelText = maxCrankPowerLabel.getText().toString();

		maxDragLossEdit = (EditText) findViewById(R.id.calculator_max_drag_loss_edit);
		maxDragLossEdit.addTextChangedListener(new CalculatorTextWatcher(this,
				maxDragLossEdit));
		maxDragLossLabel = (TextView) findViewById(R.id.calculator_max_drag_loss_label);
		maxDragLossLabelText = maxDragLossLabel.getText().toString();

		locationTracker.addListener(this);

		Toast.makeText(context, R.string.calculator_toast_message,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on every start, so the unit labels and field values follow any change to the units
	 * setting made while the activity was stopped.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// update the title of the various items depending on the unit system
		// specified in the app settings
		final String tempLabel = UnitConversions.temperatureUnitLabel(context);
		temperatureLabel
				.setText(new StringBuilder(temperatureLabelText).append(" ")
						.append(tempLabel).toString());
		final String timeLabel = UnitConversions.secondsUnitLabel(context);
		this.timeLabel.setText(new StringBuilder(timeLabelText).append(" ")
				.append(timeLabel).toString());
		final String topSpeedLabel = UnitConversions.speedUnitLabel(context);
		this.topSpeedLabel.setText(new StringBuilder(topSpeedLabelText).append(
				" ").append(topSpeedLabel).toString());
		final String weightLabel = UnitConversions.weightUnitLabel(context);
		this.weightLabel.setText(new StringBuilder(weightLabelText).append(" ")
				.append(weightLabel).toString());
		final String frontalAreaLabel = UnitConversions.areaUnitLabel(context);
		this.frontalAreaLabel.setText(new StringBuilder(frontalAreaLabelText)
				.append(" ").append(frontalAreaLabel).toString());
		final String smallDistanceLabel = UnitConversions
				.smallDistanceUnitLabel(context);
		this.altitudeLabel.setText(new StringBuilder(altitudeLabelText)
				.append(" ").append(smallDistanceLabel).toString());
		final String powerLabel = UnitConversions.powerUnitLabel(context);
		maxCrankPowerLabel.setText(new StringBuilder(maxCrankPowerLabelText)
				.append(" ").append(powerLabel).toString());
		maxWheelPowerLabel.setText(new StringBuilder(maxWheelPowerLabelText)
				.append(" ").append(powerLabel).toString());
		maxDragLossLabel.setText(new StringBuilder(maxDragLossLabelText)
				.append(" ").append(powerLabel).toString());

		// populate some of the values of the various fields
		// either use the default values or the ones for the selected vehicle
		float weight = 1500;
		// Defaults used when no vehicle is selected. They match the fallbacks in the update
		// methods.
		float coeffDrag = 0.37f;
		float frontalArea = 2.0067058f;
		int drivetrainLoss = 17;
		float altitude = 100f;

		// first find the selected vehicle
		final DynomasterOpenHelper helper = new DynomasterOpenHelper(context);
		final SQLiteDatabase db = helper.getReadableDatabase();
		final Vehicle selectedVehicle = Vehicle.findSelected(db);
		// The database is closed right after the lookup. The vehicle values are read afterwards
		// from the returned object.
		db.close();
		if (selectedVehicle != null) {
			weight = selectedVehicle.getWeight();
			coeffDrag = selectedVehicle.getCoeffDrag();
			frontalArea = selectedVehicle.getFrontalArea();
			drivetrainLoss = selectedVehicle.getDrivetrainLoss();
		}

		// get the altitude
		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Without a last known GPS fix, the altitude keeps its default and no weather fetch
		// starts.
		if (location != null) {
			// Location.getAltitude returns metres, and 0 when the fix carries no altitude.
			altitude = (float) location.getAltitude();
			locationTracker
					.fetch(location.getLatitude(), location.getLongitude());
		}

		// now update the UI fields
		timeEdit.setText(DateFormats.getDecimalFormat().format(12.5));
		// Time, top speed and temperature always start at fixed defaults. Only weight, drag
		// coefficient, frontal area, drivetrain loss and altitude come from the vehicle or the
		// location.
		topSpeedEdit.setText(DateFormats.getWholeNumberFormat().format(
				UnitConversions.toDisplaySpeed(context, 53.6448f)));
		weightEdit.setText(DateFormats.getWholeNumberFormat().format(
				UnitConversions.toDisplayWeight(context, weight)));
		drivetrainLossEdit.setText(DateFormats.getWholeNumberFormat().format(
				drivetrainLoss));
		coeffDragEdit.setText(DateFormats.getDecimalFormat().format(coeffDrag));
		frontalAreaEdit.setText(DateFormats.getDecimalFormat().format(
				UnitConversions.toDisplayArea(context, frontalArea)));
		temperatureEdit.setText(Integer.toString(UnitConversions
				.celsiusToDisplayTemperature(20)));
		altitudeEdit.setText(DateFormats.getMeasurementFormat().format(
				UnitConversions.toDisplayLength(context, altitude)));

		// Drag loss and wheel power are computed before crank power. Each call raises and lowers
		// isUpdating on its own.
		updateMaxDragLoss();
		updateMaxWheelPower();
		updateMaxCrankPower();

		// The update calls above already leave the flag false. It stays false until the next
		// update method raises it.
		isUpdating = false;
	}// of onStart()

}// of class CalculatorActivity
