/*
 * Static helpers that draw a view or a run onto an RGB_565 bitmap and save it as a PNG in the app
 * storage directory, returning the file. saveViewAsPng stamps a centered caption on a measured
 * view. renderTimeSlip lays out a slip on a background image with vehicle picture, watermark, run
 * details, peak figures and one row per lap. Both save the same way: ensure the directory, write
 * the PNG at quality 100, flush, and close in finally.
 */
package com.quamenix.apps.mobile.android.Dynomaster.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;
import com.quamenix.apps.mobile.android.Dynomaster.R;
import com.quamenix.apps.mobile.android.Dynomaster.StorageConstants;
import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;
import com.quamenix.apps.mobile.android.Dynomaster.views.CaptureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

public final class SlipImages {
	/**
	 * Multiplies by the display density and adds 0.5 without truncating, so 12 dp at density 2.0
	 * returns 24.5.
	 */
	public static float dpToPixels(Context c, float dips) {
	    final float scale = c.getResources().getDisplayMetrics().density;
	    float pixels = dips * scale + 0.5f;

	    return pixels;
	}

	
	/**
	 * The bitmap takes the view's measured size, so the view must be measured first. An existing
	 * file of the same name is overwritten.
	 */
	public static File saveViewAsPng(Context c, View v, String imageName) throws IOException {
		Canvas canvas = null;
		Bitmap bitmap = null;

		bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);

		// CaptureView instances render through drawCapture instead of the normal draw pass.
		if(v instanceof CaptureView) {
			((CaptureView)v).drawCapture(canvas);
		} else {
			v.draw(canvas);
		}

		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(1);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setAntiAlias(true);
		paint.setTextSize(SlipImages.dpToPixels(c, 12.0f));
		paint.setColor(Color.LTGRAY);
		paint.setShadowLayer(2, 2, 2, Color.DKGRAY);

		String loggedByText = c.getResources().getString(R.string.logged_by_dynomaster);
		float loggedByX = canvas.getWidth()/2;
		// The caption baseline sits half a text size above the bottom. With 24.5 px text on an 800
		// px tall bitmap, that puts it at 787.75.
		float loggedByY = canvas.getHeight() - paint.getTextSize()/2;
		canvas.drawText(loggedByText, loggedByX, loggedByY, paint);

		// The directory must exist before FileOutputStream opens the file, or opening fails.
		DynoUtils.ensureDirectoryExists();
		File outputFile = new File(StorageConstants.appStorageDirectory, imageName);
		FileOutputStream out = new FileOutputStream(outputFile);
		// The stream is closed even if compress or flush throws, and the IOException then
		// propagates to the calling task.
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
		} finally {
			out.close();
		}
		
        return outputFile;
	}

	
	/**
	 * Each element of laps is cast to SpeedZone. The run's name and first point are dereferenced,
	 * so both must be present.
	 */
	public static File renderTimeSlip(Context c, Run run, ArrayList laps, String imageName) throws IOException {
		Canvas canvas = null;
		Bitmap bitmap = null;

		Drawable watermark = c.getResources().getDrawable(R.drawable.dynomaster_watermark);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding without density scaling keeps the slip size and the fixed pixel offsets below
		// independent of the screen.
		options.inScaled = false;
		Bitmap background = BitmapFactory.decodeResource(c.getResources(), R.drawable.timeslip, options);

		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();

		// Every lap beyond the fourth adds a 20 pixel row to the slip.
		int lapsToDraw = ((laps.size() >= 5) ? (laps.size() - 4) : 0);

		// With 7 laps, lapsToDraw is 3 and the bitmap is 60 pixels taller than the background.
		bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight + lapsToDraw*20, Bitmap.Config.RGB_565);
		canvas = new Canvas(bitmap);

		// With five or more laps the background is stretched to the new height. With fewer laps
		// it is drawn at its natural size.
		if(laps.size() >= 5) {
			// The source covers the whole background and the destination the enlarged bitmap, so
			// the background is stretched vertically only.
			Rect sourceRect = new Rect(0, 0, backgroundWidth, backgroundHeight);
			Rect destinationRect = new Rect(0, 0, backgroundWidth, backgroundHeight + lapsToDraw*20);
			canvas.drawBitmap(background, sourceRect, destinationRect, null);
		} else {
			canvas.drawBitmap(background, 0, 0, null);
		}

		if(run.getVehicle() != null
				&& run.getVehicle().getVehicleUri() != null) {
			// Any Exception or OutOfMemoryError while loading or drawing the vehicle picture
			// leaves the slip without it.
			try {
				Bitmap vehicleBitmap = BitmapLoader.loadScaledBitmap(c, run.getVehicle().getVehicleUri(), 200);

				BitmapDrawable vehicleDrawable = new BitmapDrawable(vehicleBitmap);
				vehicleDrawable.setAlpha(100);
				// The top-left corner sits 20 pixels past half the width and past an eighth of the
				// height. For a 400 by 800 background that is (220, 120), and the picture is drawn
				// at its intrinsic size.
				vehicleDrawable.setBounds(
						(backgroundWidth/2) + 20, 
						(backgroundHeight/8) + 20,
						(backgroundWidth/2) + 20 + vehicleDrawable.getIntrinsicWidth(), 
						(backgroundHeight/8) + 20 + vehicleDrawable.getIntrinsicHeight());
				vehicleDrawable.draw(canvas);
			} catch(Exception ex) {
				//	The slip is drawn without the vehicle image.
			} catch(OutOfMemoryError ex) {
				//	The slip is drawn without the vehicle image.
			}
		}

		Typeface epsonTypeface = Typeface.createFromAsset(c.getAssets(), "fonts/epson1.ttf");

		Paint titlePaint = new Paint();
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setStrokeWidth(2);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(15);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTypeface(epsonTypeface);

		Paint textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStrokeWidth(2);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(15);
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(epsonTypeface);

		// The watermark is drawn at its intrinsic size, with its left edge 65 pixels in from the
		// right.
		int watermarkX = backgroundWidth - 65;
		int watermarkY = 10;
		watermark.setBounds(watermarkX, watermarkY, watermarkX + watermark.getIntrinsicWidth(), watermarkY + watermark.getIntrinsicHeight());
		watermark.draw(canvas);

		canvas.drawText(c.getResources().getString(R.string.time_slip_image_title), backgroundWidth/2, 25, titlePaint);
		// The footer baseline is 25 pixels above the bottom of the enlarged bitmap, so it moves
		// down 20 pixels per lap past the fourth.
		canvas.drawText(c.getResources().getString(R.string.dynomaster_web_url), backgroundWidth/2, backgroundHeight + lapsToDraw*20 - 25, titlePaint);

		String displayName = run.getName();
		// A 30-character name is drawn as its first 26 characters; names of 25 characters or fewer
		// are drawn whole.
		if(displayName.length() > 25) {
			displayName = displayName.substring(0, 26);
		}
		canvas.drawText(c.getResources().getString(R.string.run_label) + ": " + displayName, 20, 50, textPaint);

		DateFormat timeFormatter = DateFormats.dateTimeFormat();
		String timeString = timeFormatter.format(new Date(run.getTime()));
		canvas.drawText(c.getResources().getString(R.string.recorded_label) + ": " + timeString, 20, 70, textPaint);

		// Null weather, wind or humidity leaves its fixed row blank, and the rows below do not
		// move up.
		if(run.getWeather() != null) {
			canvas.drawText(c.getResources().getString(R.string.weather_label) + ": " + run.getWeather(), 20, 90, textPaint);
		}
		if(run.getWind() != null) {
			canvas.drawText(c.getResources().getString(R.string.wind_label) + ": " + run.getWind(), 20, 110, textPaint);
		}
		if(run.getHumidity() != null) {
			canvas.drawText(c.getResources().getString(R.string.humidity_label) + ": " + run.getHumidity(), 20, 130, textPaint);
		}

		// Boxed as Float, the temperature prints in Float.toString form, such as 21.5, rather than
		// through a number formatter.
		Float temp = (float) UnitConversions.celsiusToDisplayTemperature(run.getTemp());
		String unitLabel = UnitConversions.temperatureUnitLabel(c);
		canvas.drawText(
				c.getResources().getString(R.string.temperature_label)
				+ ": " + temp + " " + unitLabel, 20, 150, textPaint);

		NumberFormat pressureFormatter = DateFormats.pressureFormat();
		// Pressure is derived from the temperature and the first point's altitude.
		float pressure = UnitConversions.pressureFromAltitude(c, run.getTemp(), (float)run.getFirstPoint().getAltitude());
		String pressureString = pressureFormatter.format(pressure);
		unitLabel = UnitConversions.pressureUnitLabel(c);
		canvas.drawText(
				c.getResources().getString(R.string.pressure_label)
				+ ": " + pressureString + " " + unitLabel, 20, 170, textPaint);

		// Weight used for the power to weight ratio when the run has no vehicle.
		float vehicleWeight = 1500;
		// With a vehicle, its weight replaces the 1500 default used in the ratio below.
		if(run.getVehicle() != null) {
			String vehicleName = run.getVehicle().getName();
			canvas.drawText(c.getResources().getString(R.string.edit_run_vehicle_label) + " " + vehicleName, 20, 200, textPaint);

			vehicleWeight = run.getVehicle().getWeight();
			NumberFormat df = DateFormats.decimalFormat();
			float weight = UnitConversions.toDisplayWeight(c, vehicleWeight);
			String weightString = df.format(weight);
			unitLabel = UnitConversions.weightUnitLabel(c);
			canvas.drawText(c.getResources().getString(R.string.edit_vehicle_weight_label)
					+ " " + weightString + " " + unitLabel, 20, 220, textPaint);
		}

		NumberFormat nf = DateFormats.numberFormat();
		Float topSpeed = UnitConversions.toDisplaySpeed(c, run.maxValue());
		unitLabel = UnitConversions.speedUnitLabel(c);
		canvas.drawText(c.getResources().getString(R.string.top_speed_label) + ": " + nf.format(topSpeed) + " " + unitLabel, 20, 250, textPaint);

		// The wheel power row shows maxAcceleration through toDisplayPower; the crank power row
		// below shows maxTorque.
		Float maxWheelPower = UnitConversions.toDisplayPower(c, run.maxAcceleration());
		unitLabel = UnitConversions.powerUnitLabel(c);
		canvas.drawText(c.getResources().getString(R.string.max_wheel_power_label) + " " + nf.format(maxWheelPower) + " " + unitLabel, 20, 270, textPaint);

		Float maxCrankPower = UnitConversions.toDisplayPower(c, run.maxTorque());
		unitLabel = UnitConversions.powerUnitLabel(c);
		canvas.drawText(c.getResources().getString(R.string.max_crank_power_label) + " " + nf.format(maxCrankPower) + " " + unitLabel, 20, 290, textPaint);

		Float maxCorrectedLoss = UnitConversions.toDisplayPower(c, run.peakCorrectedValue());
		unitLabel = UnitConversions.powerUnitLabel(c);
		canvas.drawText(c.getResources().getString(R.string.max_drag_loss_label) + " " + nf.format(maxCorrectedLoss) + " " + unitLabel, 20, 310, textPaint);

		// With no vehicle, this ratio is computed against 1500.
		float p2w = UnitConversions.powerToWeightRatio(c, run.maxTorque(), vehicleWeight);
		NumberFormat df = DateFormats.decimalFormat();
		canvas.drawText(c.getResources().getString(R.string.power_to_weight_label) + " " + df.format(p2w), 20, 330, textPaint);

		canvas.drawText(c.getResources().getString(R.string.time_slip_et_list_header_name), 20, 360, textPaint);
		canvas.drawText(c.getResources().getString(R.string.time_slip_et_list_header_speed), 175, 360, textPaint);
		canvas.drawText(c.getResources().getString(R.string.time_slip_et_list_header_time), 275, 360, textPaint);

		// Lap x has its baseline at 380 + 20x, so with 7 laps the last row lands at 500.
		for(int x = 0; x < laps.size(); x++) {
			SpeedZone lap = (SpeedZone)laps.get(x);

			String displaySpeed = "-";
			// A negative valueAt result is shown as a dash; timeToTarget below is handled the same
			// way.
			if(run.valueAt(lap) >= 0) {
				float speed = UnitConversions.toDisplaySpeed(c, run.valueAt(lap));
				NumberFormat domino = DateFormats.decimalFormat();
				displaySpeed = domino.format(speed);
				unitLabel = UnitConversions.speedUnitLabel(c);
				displaySpeed += " " + unitLabel;
			}

			String displayTime = "-";
			if(run.timeToTarget(lap) >= 0) {
				// The time is divided by 1000 and labelled in seconds, so 12345 becomes 12.345
				// before formatting.
				float et = run.timeToTarget(lap)/1000.0f;
				NumberFormat domino = DateFormats.decimalFormat();
				displayTime = domino.format(et);
				displayTime += " " + UnitConversions.secondsUnitLabel(c);
			}

			canvas.drawText(lap.getName(), 20, 360 + 20 + (x*20), textPaint);
			canvas.drawText(displaySpeed, 175, 360 + 20 + (x*20), textPaint);
			canvas.drawText(displayTime, 275, 360 + 20 + (x*20), textPaint);
		}
		
		// The slip is saved as in saveViewAsPng: a same-named file is overwritten and I/O errors
		// propagate after the stream closes.
		DynoUtils.ensureDirectoryExists();
		File outputFile = new File(StorageConstants.appStorageDirectory, imageName);
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
		} finally {
			out.close();
		}

        return outputFile;
	}

}
