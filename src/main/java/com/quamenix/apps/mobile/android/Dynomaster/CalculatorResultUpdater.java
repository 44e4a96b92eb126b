/*
 * Runnable that copies the temperature from a parsed weather result into the calculator's
 * temperature field. It converts the value from Celsius to the display unit and writes it as a
 * whole number.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.weather.WeatherXmlHandler;

final class CalculatorResultUpdater implements Runnable {
	private CalculatorActivity activity;
	private final WeatherXmlHandler result;

	CalculatorResultUpdater(CalculatorActivity activity, WeatherXmlHandler weather) {
		this.activity = activity;
		this.result = weather;
	}

	@Override
	public final void run() {
		activity.temperatureEdit
				.setText(Integer.toString(UnitConversions
						.celsiusToDisplayTemperature(result.getTempC())));
	}
}
