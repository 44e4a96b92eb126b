package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.quamenix.apps.mobile.android.Dynomaster.background.TaskThread;
import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.TwoButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.share.SaveViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.ShareViewTask;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DataPoint;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Run;
import com.quamenix.apps.mobile.android.Dynomaster.views.GMeterDataView;

import java.util.Date;

/**
 * Shows a run's samples on a g-meter, reports the extreme accelerations, and saves or shares the
 * meter as an image.
 */
public class GMeterActivity extends AbstractActivity implements View.OnClickListener {

   Run run;
   ProgressDialog progressDialog;
   TaskThread task;
   Context context;

   // G-meter view.
   GMeterDataView gMeterView;

   // TextViews for max data
   private TextView maxLateralLabel;
   private TextView maxLongitudinalLabel;
   private TextView maxTotalLabel;

   // Share and save buttons for image.
   private Button shareButton;
   private Button saveButton;

   /**
    * Saves the g-meter image to a file in a background task.
    */
   final void saveImage() {
      beginBackgroundTask();
      // Dialog 5 is the save progress spinner. The file name keeps only ASCII letters and digits
      // from the run name, so "Run #3 (wet)" becomes "Run3wet_gmeter" followed by the date and
      // ".png".
      showDialog(5);

      // File name from the run name and the current date.
      final String fileName =
            run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_gmeter"
                  + DateFormats.fileNameDateFormat().format(new Date()) + ".png";
      final GMeterProgressHandler listener = new GMeterProgressHandler(this);
      task = new SaveViewTask(this, gMeterView, fileName);
      task.setListener(listener);
      task.start();
   }

   /**
    * Shares the g-meter image in a background task.
    */
   final void shareImage() {
      beginBackgroundTask();
      // Dialog 6 is the share progress spinner. The file name is built the same way as in
      // saveImage.
      showDialog(6);

      // File name from the run name and the current date.
      final String fileName =
            run.getName().replaceAll("[^a-zA-Z0-9]", "") + "_gmeter"
                  + DateFormats.fileNameDateFormat().format(new Date()) + ".png";
      // The run name is appended directly to the subject text, with no separator added here.
      final String subject =
            context.getResources().getString(R.string.gmeter_share_email_subject_text) + run.getName();
      final String body = context.getResources().getString(R.string.gmeter_share_email_body_text);
      final GMeterProgressListener listener = new GMeterProgressListener(this);
      task = new ShareViewTask(this, gMeterView, fileName, subject, body);
      task.setListener(listener);
      task.start();
   }

   /** Nothing to set up: the meter is captured as it stands. */
   final void beginBackgroundTask() {
   }

   /** Called by the task threads when an image is written: the meter is drawn again. */
   final void onTaskDone() {
      gMeterView.postInvalidate();
   }

   final void finishRun() {
      onTaskDone();
   }

   final void showGMeterError(final int id) {
      showDialogOnUiThread(id);
   }

   /**
    * Share or save button pressed.
    */
   @Override
   public void onClick(final View view) {

      // Any view other than the share button opens the save dialog.
      if (view == shareButton) {

         // Show the share dialog.
         showDialog(0);

      } else {

         // Show the save dialog.
         showDialog(1);

      }
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {

      // Initialize based on the previous activity
      super.onCreate(savedInstanceState);
      context = this;
      setContentView(R.layout.gmeter);

      // Link up to the share and save buttons.
      this.shareButton = (Button) findViewById(R.id.gmeter_share_button);
      shareButton.setOnClickListener(this);

      this.saveButton = (Button) findViewById(R.id.gmeter_save_button);
      this.saveButton.setOnClickListener(this);

      // Find the g-meter view.
      this.gMeterView = (GMeterDataView) findViewById(R.id.gmeter);

      // Grab the labels and connect them to the labels in the view.
      maxLateralLabel = (TextView) findViewById(R.id.gmeter_max_lateral_g_value);
      maxLongitudinalLabel = (TextView) findViewById(R.id.gmeter_max_longitudinal_g_value);
      maxTotalLabel = (TextView) findViewById(R.id.gmeter_max_total_g_value);

      // Connect up the zoom control of the view
      ZoomControls zoom = (ZoomControls) findViewById(R.id.gmeter_zoom);
      gMeterView.attachZoomControls(zoom);

      // Get the instance of the database from the context, and load the run
      final SQLiteDatabase database = new DynomasterOpenHelper(this).getReadableDatabase();
      // Bundle.getLong returns 0 when the run_id extra is missing.
      this.run =
            Run.loadWithSamples(getIntent().getExtras().getLong(
                  "com.quamenix.apps.mobile.android.Dynomaster.run_id"), database);
      database.close();
      if (this.run != null) {
         // Add the samples to the view.
         final Run localRun = this.run;
         gMeterView.setSamples(localRun);

         // Calculate and display the maximum values.
         float maxLat = 0, minLat = 0;
         float maxLong = 0, minLong = 0;
         float maxTot = 0;
         for (final DataPoint dp : localRun) {

            if (dp.getLateralAccel() > maxLat) {
               maxLat = dp.getLateralAccel();

            } else if (dp.getLateralAccel() < minLat) {
               minLat = dp.getLateralAccel();
            }

            if (dp.getAccel() > maxLong) {
               maxLong = dp.getAccel();

            } else if (dp.getAccel() < minLong) {
               minLong = dp.getAccel();
            }

            // Find the total acceleration
            float tot = dp.getAccel() * dp.getAccel() + dp.getLateralAccel() * dp.getLateralAccel();
            tot = (float) Math.sqrt(tot);
            if (tot > maxTot) {
               maxTot = tot;
            }
         }

         // Labels are shown as "min/max", for example "-0.45/0.62".
         maxLateralLabel.setText(DateFormats.decimalFormat().format(minLat) + "/"
               + DateFormats.decimalFormat().format(maxLat));
         maxLongitudinalLabel.setText(DateFormats.decimalFormat().format(minLong) + "/"
               + DateFormats.decimalFormat().format(maxLong));
         maxTotalLabel.setText(DateFormats.decimalFormat().format(maxTot));

         // Build title from the run name.
         setTitle(this.getResources().getString(R.string.gmeter_activity_title) + " " + run.getName());

      } else {
         // Finishing inside onCreate skips onStart, which reads run without a null check.
         finish();
         return;
      }
   }

   @Override
   protected Dialog onCreateDialog(final int id) {

      // Make custom dialog depending on requested id.
      Dialog dialog;
      TwoButtonDialog tbd;

      switch (id) {

      // Dialog ids: 7 is out of memory, 6 and 5 are share and save progress, 4 is save success, 3
      // is save error, 0 and 1 are the share and save choices, and any other id is the share
      // error.
      case 7:
         dialog = DynoUtils.createOutOfMemoryDialog(this);
         break;

      case 6:
         progressDialog =
               DynoUtils.createSpinnerProgressDialog(this, R.string.share_image_progress_dialog_title, this
                     .getResources().getString(R.string.share_image_progress_dialog_message));
         progressDialog.incrementProgressBy(1);
         dialog = progressDialog;
         break;

      case 5:
         progressDialog =
               DynoUtils.createSpinnerProgressDialog(this, R.string.save_image_progress_dialog_title, this
                     .getResources().getString(R.string.save_image_progress_dialog_message));
         progressDialog.incrementProgressBy(1);
         dialog = progressDialog;
         break;

      case 4:
         dialog = DynoUtils.createSaveImageSuccessDialog(this);
         break;

      case 3:
         dialog = DynoUtils.createSaveErrorDialog(this);
         break;

      case 0:
         tbd =
               new TwoButtonDialog(this, R.string.gmeter_share_file_dialog_title,
                     R.string.gmeter_share_file_dialog_text);
         dialog = tbd;
         tbd.setButton1Icon(R.drawable.dialog_image);
         tbd.setButton1Text(R.string.share_file_dialog_image);
         tbd.setButton1Listener(new GMeterFirstClickListener(this));
         tbd.setButton2CancelIcon();
         tbd.setButton2CancelText();
         break;

      case 1:
         tbd =
               new TwoButtonDialog(this, R.string.gmeter_save_file_dialog_title,
                     R.string.gmeter_save_file_dialog_text);
         dialog = tbd;
         tbd.setButton1Icon(R.drawable.dialog_image);
         tbd.setButton1Text(R.string.save_file_dialog_image);
         tbd.setButton1Listener(new GMeterSecondClickListener(this));
         tbd.setButton2CancelIcon();
         tbd.setButton2CancelText();
         break;

      default:
         // Create a new, bare-bones dialog for transmission failure.
         dialog = DynoUtils.createShareErrorDialog(this);
      }
      return dialog;
   }

   @Override
   protected void onStart() {
      super.onStart();

      // If the run has a vehicle with an icon, set the g-meter to that icon.
      if (run.getVehicle() != null && run.getVehicle().getIconUri() != null) {
         try {
            // Scale the icon to 200dp
            final float newEnsureDim = SlipImages.dpToPixels(this, 200);

            // Display the scaled-down version
            final Bitmap meter =
                  BitmapLoader.loadScaledBitmap(this, run.getVehicle().getIconUri(), newEnsureDim);
            // If the icon fails to load, the exception is swallowed and the meter keeps its
            // current drawable.
            gMeterView.setMeterDrawable(new BitmapDrawable(getResources(), meter));

         } catch (final Exception e) {
            // Couldn't load the icon; leave the meter as it is.
         }

      } else {
         // No icon, so set default.
         gMeterView.setMeterDrawable(getResources().getDrawable(R.drawable.vehicle_gmeter));
      }

   }
}
