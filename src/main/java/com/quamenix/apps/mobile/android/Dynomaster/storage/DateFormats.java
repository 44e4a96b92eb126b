package com.quamenix.apps.mobile.android.Dynomaster.storage;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's date and number formats. Each call returns a new instance, so callers on any thread
 * may use it. Patterns are fixed to Locale.US, so that what one part writes another reads back.
 * Formats of durations (a millisecond difference wrapped in a Date) and the point times of an
 * exported run are in UTC; run names and file stamps are in local time.
 */
public final class DateFormats {

	private DateFormats() {
	}

	private static DateFormat local(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	private static DateFormat utc(String pattern) {
		DateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static NumberFormat number(String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
	}

	/** Run names, from the run's start time. */
	public static DateFormat getFormat() {
		return local("yyyy-MM-dd HH:mm:ss");
	}

	public static DateFormat dateTimeFormat() {
		return local("yyyy-MM-dd HH:mm:ss");
	}

	public static DateFormat runDateFormat() {
		return local("EEE, d MMM yyyy HH:mm");
	}

	/** Point times and durations; dateFormat() parses what timeFormat() writes. */
	public static DateFormat timeFormat() {
		return utc("HH:mm:ss.SSS");
	}

	public static DateFormat dateFormat() {
		return timeFormat();
	}

	public static DateFormat elapsedTimeFormat() {
		return utc("mm:ss.SSS");
	}

	public static DateFormat getTimeFormat() {
		return elapsedTimeFormat();
	}

	/** Stamps in file names. */
	public static DateFormat fileNameDateFormat() {
		return local("yyyyMMdd_HHmmss");
	}

	public static DateFormat fileNameFormat() {
		return fileNameDateFormat();
	}

	public static DateFormat fileTimestampFormat() {
		return fileNameDateFormat();
	}

	public static NumberFormat numberFormat() {
		return number("0.##");
	}

	public static NumberFormat getNumberFormat() {
		return numberFormat();
	}


	public static NumberFormat getMeasurementFormat() {
		return numberFormat();
	}

	public static NumberFormat decimalFormat() {
		return number("0.0");
	}

	/** The calculator's entry fields: two decimals, so that a drag coefficient such as 0.37 keeps its value. */
	public static NumberFormat getDecimalFormat() {
		return numberFormat();
	}

	public static NumberFormat speedFormat() {
		return decimalFormat();
	}

	public static NumberFormat getSpeedFormat() {
		return decimalFormat();
	}

	public static NumberFormat summaryFormat() {
		return decimalFormat();
	}

	public static NumberFormat valueFormat() {
		return decimalFormat();
	}

	public static NumberFormat weightFormat() {
		return number("0");
	}

	public static NumberFormat wholeNumberFormat() {
		return weightFormat();
	}

	public static NumberFormat getWholeNumberFormat() {
		return weightFormat();
	}

	/** Degrees with six decimals: without the point they are the E6 integers. */
	public static NumberFormat coordinateFormat() {
		return number("0.000000");
	}

	public static NumberFormat pressureFormat() {
		return numberFormat();
	}

	public static NumberFormat secondsFormat() {
		return numberFormat();
	}

	public static NumberFormat ratioFormat() {
		return number("0.000");
	}
}
