/*
 * Background thread that builds a plain-text time slip for the activity's run and hands it to
 * whichever app handles ACTION_SEND. The text opens with run, date, weather and pressure lines,
 * then an optional vehicle block, then top speed and power figures. It ends with a three-column
 * table holding one row per speed zone in the activity's adapter, followed by the web address
 * string. Any exception while building shows dialog 12, and the finally block calls onTaskDone
 * whatever the outcome.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

import java.util.Date;

final class TimeSlipShareThread extends Thread {
	private TimeSlipActivity activity;

	TimeSlipShareThread(TimeSlipActivity activity) {
		this.activity = activity;
	}

	/** Appends the value and pads it with spaces to a 20 character column. */
	private static void appendPadded(final StringBuffer buffer,
			final String value) {
		buffer.append(value);
		// A value of 20 characters or more gets no padding and pushes later columns right. A
		// 7-character value gets 13 spaces.
		final int padding = (20 - value.length());
		if (padding > 0) {
			for (int p = 0; p < padding; ++p)
				buffer.append(" ");
		}
	}

	@Override
	public final void run() {
		try {
			final StringBuffer buffer = new StringBuffer(activity
					.getResources().getString(R.string.time_slip_image_title));

			buffer.append("\n");
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.run_label)
					+ ": " + activity.run.getName());
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.recorded_label)
					+ ": "
					+ DateFormats.dateTimeFormat().format(
							new Date(activity.run.getTime())));
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.weather_label)
					+ ": " + activity.run.getWeather());
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.wind_label)
					+ ": " + activity.run.getWind());
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.humidity_label)
					+ ": " + activity.run.getHumidity());
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.temperature_label)
					+ ": "
					+ UnitConversions
							.celsiusToDisplayTemperature(activity.run.getTemp())
					+ " "
					+ UnitConversions.temperatureUnitLabel(activity.context));
			buffer.append("\n");
			// Pressure is not read from the run. It is computed from the run temperature and the
			// altitude of the run's first point.
			buffer.append(activity.getResources().getString(
					R.string.pressure_label)
					+ ": "
					+ DateFormats.pressureFormat().format(
							UnitConversions.pressureFromAltitude(
									activity.context, activity.run.getTemp(),
									(float) activity.run.getFirstPoint().getAltitude()))
					+ " "
					+ UnitConversions.pressureUnitLabel(activity.context));

			buffer.append("\n");
			buffer.append("\n");
			// This default weight feeds the power-to-weight line when the run has no vehicle, and
			// in that case the vehicle lines are left out.
			float vehicleWeight = 1500.0f;
			if (activity.run.getVehicle() != null) {
				vehicleWeight = activity.run.getVehicle()
						.getWeight();
				buffer.append(activity.getResources().getString(
						(R.string.edit_run_vehicle_label))
						+ " " + activity.run.getVehicle().getName());
				buffer.append("\n");
				buffer.append(activity.getResources().getString(
						(R.string.edit_vehicle_weight_label))
						+ " "
						+ DateFormats
								.decimalFormat()
								.format(UnitConversions
										.toDisplayWeight(
												activity.context,
												activity.run.getVehicle()
														.getWeight()))
						+ " "
						+ (UnitConversions.weightUnitLabel(activity.context)));
				buffer.append("\n");
			}

			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.top_speed_label)
					+ ": "
					+ DateFormats.summaryFormat().format(
							UnitConversions
									.toDisplaySpeed(activity.context,
											activity.run.maxValue()))
					+ " "
					+ (UnitConversions.speedUnitLabel(activity.context)));
			buffer.append("\n");

			// The wheel, crank and drag lines read maxAcceleration, maxTorque and
			// peakCorrectedValue respectively, each converted by toDisplayPower.
			buffer.append(activity.getResources().getString(
					R.string.max_wheel_power_label)
					+ " "
					+ DateFormats.summaryFormat().format(
							UnitConversions.toDisplayPower(activity.context,
									activity.run.maxAcceleration()))
					+ " "
					+ (UnitConversions.powerUnitLabel(activity.context)));
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.max_crank_power_label)
					+ " "
					+ DateFormats.summaryFormat().format(
							UnitConversions.toDisplayPower(activity.context,
									activity.run.maxTorque()))
					+ " "
					+ (UnitConversions.powerUnitLabel(activity.context)));
			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					R.string.max_drag_loss_label)
					+ " "
					+ DateFormats.summaryFormat().format(
							UnitConversions.toDisplayPower(activity.context,
									activity.run.peakCorrectedValue()))
					+ " "
					+ (UnitConversions.powerUnitLabel(activity.context)));
			buffer.append("\n");
			// Power-to-weight takes the same maxTorque value as the crank line and combines it
			// with vehicleWeight.
			buffer.append(activity.getResources().getString(
					R.string.power_to_weight_label)
					+ " "
					+ DateFormats.decimalFormat().format(
							UnitConversions.powerToWeightRatio(activity.context,
									activity.run.maxTorque(), vehicleWeight)));
			buffer.append("\n");
			buffer.append("\n");

			appendPadded(buffer,
					activity.getResources()
							.getString(
									(R.string.time_slip_et_list_header_name)));
			appendPadded(buffer, activity.getResources().getString(
					(R.string.time_slip_et_list_header_speed)));
			appendPadded(buffer, activity.getResources().getString(
					(R.string.time_slip_et_list_header_time)));
			buffer.append("\n");

			// Each adapter item is cast to SpeedZone, so any other item type throws and the whole
			// share ends in the catch.
			int i = 0;
			while (i < activity.adapter.getCount()) {
				final SpeedZone currentItem = (SpeedZone) activity.adapter
						.getItem(i);
				final String name = currentItem.getName();
				String speed = "-";
				String time = "-";
				// A negative value leaves the cell as "-". valueAt is called once to test the
				// value and again to format it.
				if (activity.run
						.valueAt(currentItem) >= 0.0f) {
					speed = DateFormats.decimalFormat()
							.format(UnitConversions.toDisplaySpeed(
									activity.context, activity.run
											.valueAt(currentItem)))
							+ " "
							+ (UnitConversions.speedUnitLabel(activity.context));
				}
				// Times are in milliseconds: 12345 becomes 12.345 before formatting, and a
				// negative time stays as "-".
				if (activity.run.timeToTarget(currentItem) >= 0L) {
					time = DateFormats.decimalFormat()
							.format(
									activity.run.timeToTarget(currentItem) / 1000.0f)
							+ " "
							+ (UnitConversions.secondsUnitLabel(activity.context));
				}
				appendPadded(buffer, name);
				appendPadded(buffer, speed);
				appendPadded(buffer, time);
				buffer.append("\n");
				++i;
			}

			buffer.append("\n");
			buffer.append(activity.getResources().getString(
					(R.string.dynomaster_web_url)));

			final String subject = activity.getResources().getString(
					R.string.time_slip_activity_title)
					+ " " + activity.run.getName();
			final String body = buffer.toString();

			// The intent carries only a subject and a text/plain body, with no attachment.
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.setType("text/plain");
			activity.context.startActivity(intent);
		} catch (Exception e) {
			getClass().getSimpleName();
			activity.showDialogOnUiThread(12);
		} finally {
			// Runs after both success and failure, so the activity always learns that the share
			// task has ended.
			activity.onTaskDone();
		}
	}
}
