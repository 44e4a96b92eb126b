/*
 * Static helpers shared by the app's activities. They build and dispatch the common options menu,
 * apply the orientation chosen in settings, and create progress and alert dialogs. They also
 * export runs and setups as KMZ, XLS or JPEG files in Constants.SYSTEM_DYNOMASTER_DIR. Every save
 * path calls DynomasterDirectoryCheck(true) before writing. Each share method first calls its
 * matching save method and starts an ACTION_SEND intent only when a file or gallery URL came back
 * and, for the exports driven by a ProgressListener, the user has not cancelled. Image exports
 * draw onto a Bitmap through a Canvas, write a JPEG at quality 100, and insert it into MediaStore,
 * whose URL string is returned.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapUtil;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.LoggerLayout;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.ProfileHelper;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.Settings;
import com.quamenix.apps.mobile.android.Dynomaster.configuration.SettingsHelper;
import com.quamenix.apps.mobile.android.Dynomaster.data.ET;
import com.quamenix.apps.mobile.android.Dynomaster.data.FormatUtil;
import com.quamenix.apps.mobile.android.Dynomaster.data.Run;
import com.quamenix.apps.mobile.android.Dynomaster.data.Setup;
import com.quamenix.apps.mobile.android.Dynomaster.kml.KmlUtil;
import com.quamenix.apps.mobile.android.Dynomaster.math.ConversionUtil;
import com.quamenix.apps.mobile.android.Dynomaster.ui.OkAlertDialog;
import com.quamenix.apps.mobile.android.Dynomaster.ui.ProgressListener;
import com.quamenix.apps.mobile.android.Dynomaster.views.CaptureView;
import com.quamenix.apps.mobile.android.Dynomaster.xls.XLSUtil;
import com.quamenix.apps.mobile.android.Dynomaster.xml.DOMWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.w3c.dom.Document;

/**
 * Holds only static methods and constants, so no state is kept between calls apart from what the
 * settings and profile singletons hold.
 */
public class ActivityUtil {

	/**
	 * These ids are used both when items are added in onCreateOptionsMenu and in the switch of
	 * onOptionsItemSelected, so the two must stay in step. The order arguments in
	 * onCreateOptionsMenu are separate literal numbers that happen to match these values, so
	 * changing an id here does not move its item.
	 */
	private static final int MENU_LOGGER = 100;
	private static final int MENU_RUNS = 101;
	private static final int MENU_PROFILE = 102;
	private static final int MENU_VEHICLES = 103;
	private static final int MENU_SETUP = 104;
	private static final int MENU_SETTINGS = 105;
	private static final int MENU_CALCULATOR = 106;
	private static final int MENU_HELP = 107;
	private static final int MENU_MORE_APPS = 108;
	
	/**
	 * Handles the menu for all activities
	 * 
	 * @param item
	 * @param activity
	 * @return
	 */
	public static boolean onOptionsItemSelected(MenuItem item, Activity activity) {

		// Starts true and only the default branch clears it, so any id not listed in the switch
		// returns false and the caller can fall back to other menu handling.
		boolean handled = true;
		// Handle item selection
		switch (item.getItemId()) {
		// Each screen is started by an implicit intent built from an action string rather than a
		// class, so the target activity is found by whatever component declares that action.
		case MENU_LOGGER:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.LOGGER"));
			break;

		case MENU_RUNS:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_MANAGEMENT"));
			break;

		case MENU_PROFILE:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.EDIT_PROFILE"));
			break;

		case MENU_VEHICLES:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.VEHICLE_MANAGEMENT"));
			break;

		case MENU_SETUP:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETUP_MANAGEMENT"));
			break;

		case MENU_SETTINGS:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.SETTINGS"));
			break;

		case MENU_CALCULATOR:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.CALCULATOR"));
			break;
			
		case MENU_HELP:
			activity.startActivity(new Intent("com.quamenix.apps.mobile.android.Dynomaster.HELP"));
			break;
			
		// Opens a store search URL with ACTION_VIEW, so the system picks an app that can view that
		// link.
		case MENU_MORE_APPS:
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://market.android.com/search?q=pub:\"Quamenix\""));
			activity.startActivity(intent);			
			break;
			
		default:
			handled = false;
			break;
		}

		return handled;
	}
	
	/**
	 * Returns "-" only for null and returns any other value unchanged, so an empty string stays
	 * empty. The time slip uses it for optional run fields.
	 */
	public static String nullCheck(String str) {
		if(str == null) return "-";
		return str;
	}		

	/**
	 * Creates the menu for all activities
	 * 
	 * @param menu
	 * @param activity
	 */
	public static void onCreateOptionsMenu(Menu menu, Activity activity) {

		// Matches on the activity's simple class name so the current screen leaves out its own
		// entry. A subclass or renamed activity with another simple name would list itself.
		if (!activity.getClass().getSimpleName().equals("LoggerActivity")) {
			menu.add(0, MENU_LOGGER, 100, R.string.menu_logger).setIcon(
					R.drawable.menu_logger_32);
		}

		if (!activity.getClass().getSimpleName().equals("RunManagementActivity")) {
			menu.add(0, MENU_RUNS, 101, R.string.menu_runs).setIcon(
					R.drawable.menu_runs_32);
		}

		if (!activity.getClass().getSimpleName().equals("EditProfileActivity")) {
			menu.add(0, MENU_PROFILE, 102, R.string.menu_profile).setIcon(
					R.drawable.menu_profile_32);
		}

		if (!activity.getClass().getSimpleName().equals("VehicleManagementActivity")) {
			menu.add(0, MENU_VEHICLES, 103, R.string.menu_vehicles).setIcon(
					R.drawable.menu_vehicles_32);
		}

		if (!activity.getClass().getSimpleName().equals("SetupManagementActivity")) {
			menu.add(0, MENU_SETUP, 104, R.string.menu_setup).setIcon(
					R.drawable.menu_setup_32);
		}

		if (!activity.getClass().getSimpleName().equals("SettingsActivity")) {
			menu.add(0, MENU_SETTINGS, 105, R.string.menu_settings).setIcon(
					R.drawable.menu_settings_32);
		}

		if (!activity.getClass().getSimpleName().equals("CalculatorActivity")) {
			menu.add(0, MENU_CALCULATOR, 106, R.string.menu_calc).setIcon(
					R.drawable.menu_calc_32);
		}
		
		if (!activity.getClass().getSimpleName().equals("HelpActivity")) {
			menu.add(0, MENU_HELP, 107, R.string.menu_help).setIcon(
					R.drawable.menu_help_32);
		}
		
			// Added with no name check, so this item is in every activity's menu.
			menu.add(0, MENU_MORE_APPS, 108, R.string.menu_more_apps).setIcon(
					R.drawable.menu_more_apps_32);
		
	}

	/**
	 * Sets the orientation for an activity
	 * 
	 * @param activity
	 */
	public static void setOrientation(Activity activity) {

		// Only Sensor and Vertical are tested explicitly, so every other stored mode, including
		// unknown values, ends up in landscape.
		if (SettingsHelper.getInstance(activity).getOrientationMode() == Settings.OrientationMode_Sensor) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		} else if (SettingsHelper.getInstance(activity).getOrientationMode() == Settings.OrientationMode_Vertical) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Creates an instance of the ProgressDialog
	 * 
	 * @param ctx
	 * @param titleId
	 * @param text
	 * @return
	 */
	public static ProgressDialog createIndeterminateProgressDialog(Activity ctx, int titleId, String text) {

		// Returns the dialog without showing it, and the caller must call show(). A spinner with
		// setIndeterminate(true) never displays numeric progress.
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		progressDialog.setTitle(titleId);
		progressDialog.setMessage(text);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);

		return progressDialog;
	}

	/**
	 * Creates an instance of the ProgressDialog
	 * 
	 * @param ctx
	 * @param titleId
	 * @param text
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Activity ctx, int titleId, String text) {

		// The maximum is 100, so callers report progress as a percentage. For example, 30 of 60
		// steps done is setProgress(50).
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		progressDialog.setTitle(titleId);
		progressDialog.setMessage(text);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);

		return progressDialog;
	}

	/**
	 * Creates an instance of the dialog; a button is only added when its icon is not -1
	 * 
	 * @param title
	 * @param text
	 * @return
	 */
	public static AlertDialog createMultiDialog(Activity ctx, int title,
			int text, int icon1, int yesText,
			DialogInterface.OnClickListener onYesClick, int icon2, int noText,
			DialogInterface.OnClickListener onNoClick,
			int icon3, int cancelText,
			DialogInterface.OnClickListener onCancelClick) {

		// The three icon arguments only decide which buttons exist, and none is ever set as an
		// image; the dialog icon is always alert_dialog_icon. yes maps to the positive button, no
		// to the neutral one and cancel to the negative one. Passing -1 for all three yields a
		// dialog with no buttons.
		LayoutInflater factory = LayoutInflater.from(ctx);
		final View textEntryView = factory.inflate(R.layout.ok_cancel_dialog, null);
		TextView mText = (TextView) textEntryView.findViewById(R.id.dialog_text);
		mText.setText(text);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx)
			.setIcon(R.drawable.alert_dialog_icon).setView(textEntryView).setTitle(title);

		
		if (icon1 != -1) {
			alertDialogBuilder.setPositiveButton(yesText, onYesClick);
		}

		if (icon2 != -1) {
			alertDialogBuilder.setNeutralButton(noText, onNoClick);
		}

		if (icon3 != -1) {
			alertDialogBuilder.setNegativeButton(cancelText, onCancelClick);
		}
		
		AlertDialog alertDialog = alertDialogBuilder.create();

		return alertDialog;
	}

	/**
	 * Gets the application version
	 * 
	 * @param activity
	 * @return
	 */
	public static String getAppVersion(final Activity activity) {

		// Builds "Demo " (only in demo mode), then "V" plus the package versionName, then a space
		// and the by_quamenix string.
		StringBuffer bannerBottomString = new StringBuffer();
		
		if(SettingsHelper.getInstance(activity).isDemo()) {
			bannerBottomString.append("Demo ");
		}

		// "V" is appended before the lookup can fail. If getPackageInfo throws, the exception is
		// swallowed and the result reads "V " followed by the by-line, with no version.
		try {
			bannerBottomString.append("V");
			bannerBottomString.append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (Exception e) {

		}
		
		
		bannerBottomString.append(" ");
		bannerBottomString.append(activity.getResources().getString(R.string.by_quamenix));
		return bannerBottomString.toString();
	}

	/**
	 * Saves the view to the device for sharing
	 * 
	 * @param ctx
	 * @param view
	 * @param filename
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static String saveViewToImageGallery(Context ctx, View view, String filename) throws FileNotFoundException, IOException {

		// The view must already be measured. A zero width or height makes Bitmap.createBitmap
		// throw IllegalArgumentException before any file is written.
		ActivityUtil.DynomasterDirectoryCheck(true);

		File dynomasterFile = new File(Constants.SYSTEM_DYNOMASTER_DIR, filename);

		// RGB_565 has no alpha channel. Pixels the view leaves undrawn keep the bitmap's initial
		// zero value and come out black.
		Bitmap mBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(mBitmap);

		// CaptureView subclasses draw through drawCapture instead of the normal draw pass, so they
		// can control what ends up in the image.
		if (view instanceof CaptureView) {
			CaptureView captureView = (CaptureView) view;
			captureView.drawCapture(canvas);
			
		} else {
			view.draw(canvas);
		}

		// draw a footer
		Paint p = new Paint();
		p.setTextAlign(Paint.Align.CENTER);
		p.setStrokeWidth(1);
		p.setTypeface(Typeface.SANS_SERIF);
		p.setAntiAlias(true);
		// Text size comes from dip2px. At density 2.0, 12 dip gives 24.5 px.
		p.setTextSize(dip2px(ctx, 12));
		p.setColor(Color.WHITE);

		// Centred horizontally, with the baseline half a text height above the bottom edge. On an
		// 800 px tall view with 24.5 px text, the baseline is at 787.75.
		canvas.drawText(ctx.getResources().getString(R.string.logged_by_dynomaster), canvas.getWidth() / 2, canvas.getHeight() - p.getTextSize() / 2, p);

		// FileOutputStream replaces any existing file of the same name in the directory.
		FileOutputStream fout = new FileOutputStream(dynomasterFile);
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		fout.flush();
		fout.close();

		// insertImage copies the JPEG into the media store and returns its content URI string, or
		// null if the insert fails. The copy in the app directory stays on disk.
		String url = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), dynomasterFile.getAbsolutePath(), dynomasterFile.getName(), dynomasterFile.getName());
		return url;
	}

	/**
	 * Saves the Run to a KMZ file
	 * 
	 * @param currentRun
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static File saveKmzRun(final Context activity,
			final Run currentRun,
			final ArrayList<ET> etList,
			final String filename,
			final ProgressListener progressListener) throws FileNotFoundException,
			IOException, ParserConfigurationException {

		// Cancellation is checked only here, before any file exists. A cancel raised later, while
		// KmlUtil builds the document, does not stop the archive from being written and returned.
		if(progressListener.isCancelled()) return null;
		
		// the kml document is written into a zip entry to build the kmz file
		ActivityUtil.DynomasterDirectoryCheck(true);

		File dynomasterFile = new File(Constants.SYSTEM_DYNOMASTER_DIR, filename);
		// createNewFile has no effect if the file already exists. The FileOutputStream below
		// truncates it either way.
		dynomasterFile.createNewFile();

		ZipOutputStream zipFile = new ZipOutputStream(new FileOutputStream(dynomasterFile));

		// The PrintWriter wraps the zip stream, so closing it in the finally block also finishes
		// the archive and closes the file, even when KmlUtil or an entry write throws.
		PrintWriter zipWriter = new PrintWriter(zipFile);
		try {

		// get the kml in a document
		Document kml = KmlUtil.getKml(activity, currentRun, etList, progressListener);

		// put the run.kml file in the zip
		zipFile.putNextEntry(new ZipEntry("run.kml"));

		// The DOM text is written through zipWriter, the character layer over the same zip stream
		// that receives the image bytes.
		DOMWriter writer = new DOMWriter(zipWriter, false);

		// write the kml out to a zip entry
		writer.print(kml);

		zipFile.closeEntry();

		// add a jpg of the profilePic if one exists
		if (ProfileHelper.getInstance(activity).getProfilePic() != null) {

			// Each picture has its own try block, so a missing or unreadable image is skipped
			// silently. The archive always has run.kml, and the pictures are optional.
			try {
				Bitmap bitmap = BitmapUtil.getScaledBitmap(activity,
						ProfileHelper.getInstance(activity).getProfilePic(), 200.0f);

				zipFile.putNextEntry(new ZipEntry("profilePic.jpg"));

				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, zipFile); // compress scaled bitmap to JPEG at 75% quality
				// Recycling frees the pixel memory right after compress has streamed the JPEG into
				// the entry, so the bitmap must not be touched afterwards.
				bitmap.recycle();

				zipFile.closeEntry();

			} catch (Exception ex) {
				// profile pic missing, do nothing
			}
		}

		// add a jpg of the vehiclePic if one exists
		if (currentRun.getVehicle() != null && currentRun.getVehicle().getVehicleUri() != null) {

			try {
				Bitmap bitmap = BitmapUtil.getScaledBitmap(activity,
						currentRun.getVehicle().getVehicleUri(), 200.0f);

				zipFile.putNextEntry(new ZipEntry("vehiclePic.jpg"));

				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, zipFile); // compress scaled bitmap to JPEG at 75% quality
				bitmap.recycle();

				zipFile.closeEntry();

			} catch (Exception ex) {
				// vehicle pic missing, do nothing
			}
		}

		} finally {
			// close the zip file
			zipWriter.close();
		}

		// Returned whether or not the listener was cancelled during KML generation. shareKmzRun
		// checks isCancelled again before sharing.
		return dynomasterFile;
	}

	public static void shareKmzRun(Context ctx,
			final Run currentRun, final ArrayList<ET> etList, final String filename,
			final String subject, final String body, ProgressListener progressListener)
			throws FileNotFoundException, IOException, ParserConfigurationException {

		// A null file means the listener was already cancelled before anything was written. In
		// that case, or if cancelled since, no share intent is sent and the method returns
		// quietly.
		File dynomasterFile = ActivityUtil.saveKmzRun(ctx, currentRun, etList, filename, progressListener);

		if(dynomasterFile != null && !progressListener.isCancelled()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, body);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dynomasterFile));
			shareIntent.setType("application/vnd.google-earth.kmz");

			ctx.startActivity(shareIntent);
		}
	}
	
	/**
	 * Saves the Run to a XLS file
	 * 
	 * @param currentRun
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws WriteException
	 * @throws RowsExceededException
	 */
	public static File saveXlsRun(Context ctx,
			final Run currentRun, final ArrayList<ET> etList,
			final String filename, ProgressListener progressListener)
			throws RowsExceededException, FileNotFoundException,
			WriteException, IOException {

		// The workbook is written first and cancellation is checked only afterwards. A cancelled
		// export therefore still costs the full write before the partial file is deleted and null
		// is returned.
		ActivityUtil.DynomasterDirectoryCheck(true);

		File dynomasterFile = new File(Constants.SYSTEM_DYNOMASTER_DIR, filename);

		XLSUtil.writeRunWorkbook(ctx, currentRun, etList, dynomasterFile, progressListener);
		
		if(progressListener.isCancelled()) {
			// user cancelled, delete file and return null
			dynomasterFile.delete();
			dynomasterFile = null;
		}

		return dynomasterFile;
	}

	public static void shareXlsRun(Context ctx, 
			final Run currentRun, final ArrayList<ET> etList, final String filename,
			final String subject, final String body,
			ProgressListener progressListener) throws RowsExceededException,
			FileNotFoundException, WriteException, IOException {
		
		// Delegates to saveXlsRun, which returns null on cancellation. The null test below keeps
		// an intent with a null stream from being started.
		File dynomasterFile = ActivityUtil.saveXlsRun(ctx, currentRun, etList, filename, progressListener);
		
		if(dynomasterFile != null && !progressListener.isCancelled()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, body);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dynomasterFile));
			shareIntent.setType("application/vnd.ms-excel");

			ctx.startActivity(shareIntent);

		}
	}

	
	/**
	 * Saves the time slip image to a file
	 * 
	 * @param ctx
	 * @param run
	 * @param fileName
	 */
	public static String saveTimeSlipToImageGallery(Context ctx, String fileName, Run run, ArrayList<ET> etList)
			throws IOException {

		// All coordinates below are fixed pixel values that assume the timeslip resource's layout.
		// The background has room for four ET rows, and each extra ET adds 20 px of height.
		Drawable dynomasterIcon = ctx.getResources().getDrawable(R.drawable.dynomaster_32);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inScaled false decodes the resource at its stored pixel size whatever the screen
		// density, so the hard-coded coordinates keep lining up with the artwork.
		options.inScaled = false;
		Bitmap timeSlipIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.timeslip, options);

		int timeSlipWidth = timeSlipIcon.getWidth();
		int timeSlipHeight = timeSlipIcon.getHeight();
		// With six ETs, extraETs becomes 2, so the image grows by 40 px. With four or fewer, it
		// stays at the background's height.
		int extraETs = 0;
		int etCount = etList.size();
		
		// you already get 4 for free with the timeslip so only add new height if more than these 4
		if(etCount < 5) extraETs = 0;
		else extraETs = etCount - 4;
			
		// RGB_565 drops alpha, which is fine because the background bitmap covers the whole canvas
		// in both branches below.
		Bitmap mBitmap = Bitmap.createBitmap(timeSlipWidth, timeSlipHeight + (extraETs * 20), Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(mBitmap);

		// the original timeslip bitmap is stretched to the new height when there are 5 or more ET's
		if(etCount < 5) {
			// With 4 or fewer ETs the slip is drawn at its own size, with no extra rows below it.
			canvas.drawBitmap(timeSlipIcon, 0, 0, null);
			
		} else {
			// The source rectangle is the entire background, so stretching scales it vertically
			// only, with the width unchanged.
			Rect srcRect = new Rect(0, 0, timeSlipWidth, timeSlipHeight);
			// From 5 ETs on, the slip is stretched to fill the taller image. With 8 ETs the
			// destination is the slip height plus 80 px.
			Rect destRect = new Rect(0, 0, timeSlipWidth, timeSlipHeight + (extraETs * 20));
			canvas.drawBitmap(timeSlipIcon, srcRect, destRect, null);
		}
		
		// dot matrix font
		Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/DOTMATRI.TTF");

		// paint for centered text
		Paint ctrTxtPaint = new Paint();
		ctrTxtPaint.setTextAlign(Paint.Align.CENTER);
		ctrTxtPaint.setStrokeWidth(2);
		ctrTxtPaint.setAntiAlias(true);
		ctrTxtPaint.setTextSize(18);
		ctrTxtPaint.setColor(Color.BLACK);
		ctrTxtPaint.setTypeface(typeface);

		// paint for left text
		Paint lftTxtPaint = new Paint();
		lftTxtPaint.setTextAlign(Paint.Align.LEFT);
		lftTxtPaint.setStrokeWidth(2);
		lftTxtPaint.setAntiAlias(true);
		lftTxtPaint.setTextSize(18);
		lftTxtPaint.setColor(Color.BLACK);
		lftTxtPaint.setTypeface(typeface);

		//draw the Dynomaster bug
		final int dynoLeft = timeSlipWidth - 65;
		final int dynoTop = 5;
		final int dynoRight = dynoLeft + dynomasterIcon.getIntrinsicWidth();
		final int dynoBottom = dynoTop + dynomasterIcon.getIntrinsicHeight();
		dynomasterIcon.setBounds(dynoLeft, dynoTop, dynoRight, dynoBottom);
		dynomasterIcon.draw(canvas);
		
		// print the time slip heading
		canvas.drawText(ctx.getResources().getString(R.string.time_slip_image_title), timeSlipWidth / 2, 25, ctrTxtPaint);
		// The URL line follows the stretched height, so it stays 25 px above the bottom however
		// many ETs are drawn.
		canvas.drawText(ctx.getResources().getString(R.string.dynomaster_web_url), timeSlipWidth / 2, timeSlipHeight + (extraETs * 20) - 25, ctrTxtPaint);

		// need to truncate names because they can be very very very long
		String name = run.getName();
		// A name longer than 25 characters is cut to its first 26 characters. A 30-character name
		// keeps 26 of them, and a 26-character name is left unchanged. getName() must not return
		// null here.
		if (name.length() > 25) { name = name.substring(0, 26); }

		// show the run name and date
		canvas.drawText(ctx.getResources().getString(R.string.run_label) + ": "
				+ name, 20, 50, lftTxtPaint);
		// Run detail lines are 20 px apart, from y=50 down to the pressure line at y=170.
		canvas.drawText(ctx.getResources().getString(R.string.recorded_label) + ": "
				+ FormatUtil.getShortDateFormat().format(new Date(run.getTime())), 20, 70, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.weather_label) + ": "
				+ nullCheck(run.getWeather()), 20, 90, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.wind_label) + ": "
				+ nullCheck(run.getWind()), 20, 110, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.humidity_label) + ": "
				+ nullCheck(run.getHumidity()), 20, 130, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.temperature_label) + ": "
				+ ConversionUtil.convertToTemp(run.getTemp()) + " " + ConversionUtil.getTemperatureUnits(ctx), 20, 150, lftTxtPaint);
		// Pressure is derived from the run temperature and the altitude of the first recorded data
		// point, so the run needs at least that one point.
		canvas.drawText(ctx.getResources().getString(R.string.pressure_label) + ": "
				+ FormatUtil.getOneDecimalFormat().format(ConversionUtil.convertToPressure(ctx, run.getTemp(),
						(float) run.getFirstDataPoint().getAltitude())) + " " + ConversionUtil.getPressureUnits(ctx), 20, 170, lftTxtPaint);

		// default is 1664 if no vehicle
		float weight = 1664.0f; 
		
		// show the vehicle data if we have a vehicle
		if (run.getVehicle() != null) {
			weight = run.getVehicle().getWeight();
			canvas.drawText(ctx.getResources().getString(R.string.edit_run_vehicle_label) + " "
					+ run.getVehicle().getVehicle(), 20, 200, lftTxtPaint);
			canvas.drawText(ctx.getResources().getString(R.string.edit_vehicle_weight_label) + " "
					+ FormatUtil.getTwoDecimalFormat().format(ConversionUtil.convertToWeight(ctx, weight)) + " "
					+ ConversionUtil.getWeightUnits(ctx), 20, 220, lftTxtPaint);
		}

		canvas.drawText(ctx.getResources().getString(R.string.top_speed_label) + ": "
				+ FormatUtil.getDigitalSpeedFormat().format(
					ConversionUtil.convertToSpeed(ctx, run.getTopSpeed())) + " "
							+ ConversionUtil.getSpeedUnits(ctx), 20, 250, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.max_wheel_power_label) + " "
				+ FormatUtil.getDigitalSpeedFormat().format(
					ConversionUtil.convertToPower(ctx, run.getMaxFilteredWheelPower())) + " " + ConversionUtil.getPowerUnits(ctx), 20, 270, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.max_crank_power_label) + " "
				+ FormatUtil.getDigitalSpeedFormat().format(
					ConversionUtil.convertToPower(ctx, run.getMaxFilteredCrankPower())) + " " + ConversionUtil.getPowerUnits(ctx), 20, 290, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.max_drag_loss_label) + " "
				+ FormatUtil.getDigitalSpeedFormat().format(
					ConversionUtil.convertToPower(ctx, run.getMaxDragLoss())) + " " + ConversionUtil.getPowerUnits(ctx), 20, 310, lftTxtPaint);
		// The ratio uses maximum filtered crank power, not wheel power, together with the vehicle
		// or default weight.
		canvas.drawText(ctx.getResources().getString(R.string.power_to_weight_label) + " "
				+ FormatUtil.getTwoDecimalFormat().format(           
					ConversionUtil.convertToPowerToWeightRatio(ctx, run.getMaxFilteredCrankPower(), weight)), 20, 330, lftTxtPaint);
		
		
		// show et list
		canvas.drawText(ctx.getResources().getString(R.string.time_slip_et_list_header_name), 20, 360, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.time_slip_et_list_header_speed), 150, 360, lftTxtPaint);
		canvas.drawText(ctx.getResources().getString(R.string.time_slip_et_list_header_time), 250, 360, lftTxtPaint);
		
		// Row i has its baseline at 380 + 20*i. With 8 ETs, the last row lands at 520, which the
		// extra 80 px of image height makes room for.
		int y = 380;
		
		// show each et
		for(int i = 0; i < etCount; i++) {
			ET et = etList.get(i);
			String speed = FormatUtil.getTwoDecimalFormat().format(ConversionUtil.convertToSpeed(ctx, run.getETSpeed(et))) + " " + ConversionUtil.getSpeedUnits(ctx);
			// Run ET times are divided by 1000 to give seconds before formatting. For example,
			// 12345 becomes 12.345 before the two-decimal format is applied.
			String time = FormatUtil.getTwoDecimalFormat().format(run.getETTime(et) / 1000.f) + " " + ConversionUtil.getTimeUnitsSecs(ctx);

			canvas.drawText(et.getName(), 20, y + (i * 20), lftTxtPaint);
			canvas.drawText(speed, 150, y + (i * 20), lftTxtPaint);
			canvas.drawText(time, 250, y + (i * 20), lftTxtPaint);
		}
		
		// save the image
		ActivityUtil.DynomasterDirectoryCheck(true);
		File dynomasterFile = new File(Constants.SYSTEM_DYNOMASTER_DIR, fileName);
		FileOutputStream fout = new FileOutputStream(dynomasterFile);
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		fout.flush();
		fout.close();

		String url = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), dynomasterFile.getAbsolutePath(), dynomasterFile.getName(), dynomasterFile.getName());
		return url;
	}
	
	/**
	 * Share a time slip image
	 * 
	 * @param ctx
	 * @param run
	 * @param etList
	 * @param subject
	 * @param body
	 * @throws IOException
	 */
	public static void shareTimeSlipImage(final Context ctx, final Run run,
			final ArrayList<ET> etList, final String subject, final String body)
			throws IOException {

		ActivityUtil.DynomasterDirectoryCheck(true);

		// Math.random() * 10 truncates to 0 through 9, so only ten temporary names exist. A later
		// share can overwrite the file of an earlier one with the same suffix.
		int rdm = (int) (Math.random() * 10);
		String filename = "Dynomaster_img_tmp" + rdm + ".jpg";

		String url = ActivityUtil.saveTimeSlipToImageGallery(ctx, filename, run, etList);
		// insertImage reports failure by returning null, and this turns that into an IOException
		// for the caller.
		if (url == null) throw new IOException("Image could not be added to the gallery");

		// share message
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Grants the receiving app read access to the content URI taken from the media store.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		shareIntent.setType("image/jpeg");

		ctx.startActivity(shareIntent);
	}

	
	/**
	 * Same save pattern as saveXlsRun: write the workbook, then on cancellation delete the file
	 * and return null.
	 */
	public static File saveXlsSetup(Context ctx, Setup setup, String filename, ProgressListener progressListener) throws RowsExceededException, FileNotFoundException, WriteException, IOException {
		ActivityUtil.DynomasterDirectoryCheck(true);

		File dynomasterFile = new File(Constants.SYSTEM_DYNOMASTER_DIR, filename);

		XLSUtil.writeSetupWorkbook(ctx, setup, dynomasterFile, progressListener);
		
		if(progressListener.isCancelled()) {
			// user cancelled, delete file and return null
			dynomasterFile.delete();
			dynomasterFile = null;
		}

		return dynomasterFile;		
	}

	public static void shareXlsSetup(Context ctx,
			Setup setup, String filename, String subject, String body, ProgressListener progressListener)
			throws RowsExceededException, FileNotFoundException,
			WriteException, IOException {

		// Sharing happens only when the save returned a file and the listener was not cancelled.
		File dynomasterFile = ActivityUtil.saveXlsSetup(ctx, setup, filename, progressListener);
		
		if(dynomasterFile != null && !progressListener.isCancelled()) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, body);
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dynomasterFile));
			shareIntent.setType("application/vnd.ms-excel");

			ctx.startActivity(shareIntent);

		}

	}
	
	/**
	 * Creates an alert dialog
	 * 
	 * @param ctx
	 * @return
	 */
	public static Dialog createShareErrorDialog(final Context ctx) {
		
		// The error dialogs pass their text as a resource id, while the success dialogs below
		// resolve the string first and pass the text itself.
		return new OkAlertDialog(ctx, R.string.share_error_dialog_title, R.string.share_error_dialog_text, null);
	}
	
	public static Dialog createSaveImageSuccessDialog(final Context ctx) {
		
		return new OkAlertDialog(ctx, R.string.save_image_success_dialog_title, ctx.getResources().getString(R.string.save_image_success_dialog_text), null);
	}

	public static Dialog createSaveErrorDialog(final Context ctx) {
		
		return new OkAlertDialog(ctx, R.string.save_error_dialog_title, R.string.save_error_dialog_text, null);
	}
	
	public static Dialog createSaveSuccessDialog(final Context ctx) {
		
		return new OkAlertDialog(ctx, R.string.save_success_dialog_title, ctx.getResources().getString(R.string.save_success_dialog_text), null);
	}	
	
	/**
	 * Metrics describe the default display in its current rotation, so width and height swap when
	 * the device turns.
	 */
	public static  int getScreenWidth(final Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int getScreenHeight(final Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	 * Returns the larger side, so the result stays the same in portrait and landscape.
	 */
	public static int getMaximumScreenDimension(final Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		return (dm.heightPixels > dm.widthPixels ? dm.heightPixels : dm.widthPixels); 
	}

	/**
	 * Adds 0.5 as a rounding offset but returns a float without truncating it. For example, 12 dip
	 * at density 1.5 gives 18.5 rather than 18.
	 */
	public static float dip2px(Context context, float dip) {

		final float mDensity = context.getResources().getDisplayMetrics().density;
		return (dip * mDensity) + 0.5f;
	}
	
	/**
	 * Share a view image
	 * 
	 * @param ctx
	 * @param view
	 * @param subject
	 * @param body
	 * @throws IOException
	 */
	public static void shareView(Context ctx, View view, String subject, String body) throws FileNotFoundException, IOException {

		ActivityUtil.DynomasterDirectoryCheck(true);

		// Uses the same ten rotating temporary names as shareTimeSlipImage, so the two can
		// overwrite each other's files.
		int rdm = (int) (Math.random() * 10);
		String filename = "Dynomaster_img_tmp" + rdm + ".jpg";
		String url = saveViewToImageGallery(ctx, view, filename);
		// A null gallery URL becomes an IOException, so no intent is started without a stream.
		if (url == null) throw new IOException("Image could not be added to the gallery");

		// share message
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
		shareIntent.setType("image/jpeg");

		ctx.startActivity(shareIntent);

	}
	
	/**
	 * Shares a message
	 * 
	 * @param ctx
	 * @param subject
	 * @param body
	 */
	public static void shareMessage(Context ctx, String subject, String body) {

		// share message
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Carries no stream, so the read-permission flag grants nothing here. Only subject and
		// body text are sent.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
		shareIntent.setType("text/plain");

		ctx.startActivity(shareIntent);
	}
	
	/**
	 * Ignores the URL that is returned, but the image is still inserted into the media store as
	 * well as saved in the app directory.
	 */
	public static void saveViewToFile(Context ctx, View mapView, String fileName) throws FileNotFoundException, IOException {
		
		saveViewToImageGallery(ctx, mapView, fileName);
	}
	
	 /**
	  * Checks for the Dynomaster directory
	  * @param create Whether or not to create the directory
	  * @return If the directory exists
	  **/
	public static boolean DynomasterDirectoryCheck(boolean create) {

		// When create is true and the directory is missing, mkdir is called and true is returned
		// without reading mkdir's result. mkdir creates only the last path element, not missing
		// parents.
		File dynomasterDir = new File(Constants.SYSTEM_DYNOMASTER_DIR);

		if (create && !dynomasterDir.exists()) {
			dynomasterDir.mkdir();
			return true;

		} else {
			return dynomasterDir.exists();
		}
	}
	
	public static ArrayList<LoggerLayout> findLoggerLayouts(Context ctx) {

		ArrayList<LoggerLayout> list = new ArrayList<LoggerLayout>();
		PackageManager pm = ctx.getPackageManager();
		// Scans every installed package and keeps those whose package name contains the
		// logger-layout substring anywhere, using the application label as the display name.
		List<PackageInfo> ps = pm.getInstalledPackages(0);
		if (ps != null) {
			Iterator<PackageInfo> iter = ps.iterator();
			while (iter.hasNext()) {
				PackageInfo pi = iter.next();
				String packageName = pi.packageName;
				if (packageName.indexOf("Dynomaster.layouts.logger") >= 0) {
					String name = pi.applicationInfo.loadLabel(pm).toString();
					list.add(new LoggerLayout(name, packageName));
				}
			}
		}

		// Sorting relies on LoggerLayout's natural ordering, so the list is returned in that
		// order. If no package matches, the list is empty, never null.
		Collections.sort(list);

		return list;
	}
	
}
