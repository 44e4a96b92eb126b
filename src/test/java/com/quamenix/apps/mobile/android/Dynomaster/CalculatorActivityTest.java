package com.quamenix.apps.mobile.android.Dynomaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInWebServer;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

	/**
	 * The implicit intent is resolved to the calculator screen by its action string.
	 */
	private static final Intent CALCULATOR = new Intent("com.quamenix.apps.mobile.android.Dynomaster.CALCULATOR");

	/**
	 * Units are set before launch so the activity reads them when it fills its fields; reset
	 * clears what an earlier test stored.
	 */
	private static CalculatorActivity start(SettingOption units) {
		TestSupport.reset();
		AppSettings.getInstance(RuntimeEnvironment.getApplication()).setUnitsMode(units);
		return SampleRuns.start(CalculatorActivity.class, CALCULATOR).get();
	}

	/**
	 * Throws NumberFormatException when the field holds anything but a number, which fails the
	 * test.
	 */
	private static float value(EditText field) {
		return Float.parseFloat(field.getText().toString());
	}

	@Test
	public void editsRecomputeThePowers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new DynomasterOpenHelper(context).getWritableDatabase();
		Vehicle vehicle = new Vehicle("Blue car");
		vehicle.setWeight(1000);
		vehicle.setDrivetrainLoss(10);
		vehicle.setCoeffDrag(0.3f);
		vehicle.setFrontalArea(2.0f);
		vehicle.setSelected(true);
		vehicle.insert(db);
		db.close();
		// the last fix; its weather is fetched from the stand-in service
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.0583);
		fix.setLongitude(-117.7570);
		fix.setAltitude(300);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		StandInWebServer server = StandInWebServer.start();
		CalculatorActivity activity;
		try {
			activity = start(SettingOption.UnitsMode_Metric);
			// Weather requests run on their own threads; each is found by its class name and
			// finished here, while the server still answers, because the finally block stops it.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getSimpleName().equals("WeatherRequestThread")) SampleRuns.finish(thread);
			}
		} finally {
			server.stop();
		}
		// the stand-in's weather for the fix reaches the screen through its registered listener
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1000", activity.weightEdit.getText().toString());
		assertEquals("10", activity.drivetrainLossEdit.getText().toString());
		assertEquals("300", activity.altitudeEdit.getText().toString());
		assertEquals(Integer.toString(UnitConversions.celsiusToDisplayTemperature(27)),
				activity.temperatureEdit.getText().toString());
		float wheel = value(activity.maxWheelPowerEdit);
		// The vehicle loses 10 % in the drivetrain, so crank power is wheel power divided by 0.9.
		assertEquals(wheel / 0.9f, value(activity.maxCrankPowerEdit), 0.02f);

		activity.weightEdit.setText("2000");
		// With the other inputs unchanged, doubling the weight from 1000 to 2000 doubles the wheel
		// power.
		assertEquals(2 * wheel, value(activity.maxWheelPowerEdit), 0.02f);
		// A field that the calculator has just changed is shown green, and turns black again once
		// 300 ms of looper time have passed.
		assertEquals(Color.GREEN, activity.maxWheelPowerEdit.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Color.BLACK, activity.maxWheelPowerEdit.getCurrentTextColor());

		// crank power back to the start: the weight that gives it
		activity.maxCrankPowerEdit.setText(Float.toString(wheel / 0.9f));
		assertEquals(1000, value(activity.weightEdit), 1);

		float drag = value(activity.maxDragLossEdit);
		activity.maxDragLossEdit.setText(Float.toString(2 * drag));
		// Drag loss is linear in the drag coefficient, so doubling the loss takes 0.3 to 0.6.
		assertEquals(0.6f, value(activity.coeffDragEdit), 0.01f);

		// cooler air is denser: more drag at the same speed
		activity.coeffDragEdit.setText("0.3");
		activity.temperatureEdit.setText(Integer.toString(UnitConversions.celsiusToDisplayTemperature(7)));
		// Air density goes with one over absolute temperature: 27 °C is 300 K and 7 °C is 280 K,
		// so drag rises by 300/280, checked to within 1 %.
		assertEquals(drag * 300 / 280, value(activity.maxDragLossEdit), 0.01f * drag);
	}

	@Test
	public void wheelPowerGivesTheTrapSpeedInDisplayUnits() {
		CalculatorActivity activity = start(SettingOption.UnitsMode_English);
		// 200 hp at the wheels for 3307 lb: 234 mph times the cube root of 200 / 3307
		activity.weightEdit.setText("3307");
		activity.maxWheelPowerEdit.setText("200");
		// 200 / 3307 is about 0.0605, whose cube root is about 0.3925; times 234 that is about
		// 91.85, shown as 92.
		assertEquals("92", activity.topSpeedEdit.getText().toString());
		// and the quarter mile in 5.825 s times the cube root of 3307 / 200
		CalculatorActivity.updateTime(activity);
		// 3307 / 200 is 16.535, whose cube root is about 2.5476; times 5.825 that is about 14.840,
		// within the 0.01 tolerance of 14.83.
		assertEquals(14.83f, value(activity.timeEdit), 0.01f);
	}
}
