/*
 * Imports a file handed to this activity through its launching intent. onCreate opens a writable
 * database and chooses the first dialog from the intent's MIME type: dialog 0 for KMZ, dialog 6
 * for a spreadsheet, and error dialog 2 for anything else. Each start method removes the
 * confirmation dialog it came from, shows the cancellable spinner dialog 3, and gives the intent's
 * data URI to a background thread. Cancelling a progress dialog only sets the cancelled flag, and
 * onStop closes the database and any open input stream.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkCancelDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.OkDialog;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;

import java.io.InputStream;

/**
 * Activity that imports data from an incoming file.
 */
public class ImportActivity extends AbstractActivity implements DialogInterface.OnCancelListener {

   /**
    * Set to this activity in onCreate, before any dialog is shown.
    */
   Context context;

   // import objects
   boolean cancelled = false;
   /**
    * Closed in onStop only when it is not null.
    */
   InputStream inputStream;

   // progress dialog
   ProgressDialog progressDialog;

   // database connection
   SQLiteDatabase database;

   /**
    * Starts reading the incoming KMZ data in a background thread.
    */
   final void startKmzImport() {
      beginBackgroundTask();
      // removeDialog, unlike dismiss, makes the managed dialog be rebuilt by onCreateDialog if its
      // id is shown again.
      removeDialog(0);
      showDialog(3);
      // The URI is read from the launching intent on each call, so every import path reads the
      // same incoming file.
      final Uri uri = getIntent().getData();
      final ImportThread thread = new ImportThread(this);
      thread.setUri(uri);
      thread.start();
   }

   /**
    * Starts reading the incoming spreadsheet data after dialog 5 was confirmed.
    */
   final void startChosenXlsImport() {
      beginBackgroundTask();
      // Differs from startXlsImport only in which confirmation dialog it removes, 5 here and 6
      // there.
      removeDialog(5);
      showDialog(3);
      final Uri uri = getIntent().getData();
      final ImportTask thread = new ImportTask(this);
      thread.setFileUri(uri);
      thread.start();
   }

   /**
    * Starts reading the incoming spreadsheet data after dialog 6 was confirmed.
    */
   final void startXlsImport() {
      beginBackgroundTask();
      removeDialog(6);
      showDialog(3);
      final Uri uri = getIntent().getData();
      final ImportTask thread = new ImportTask(this);
      thread.setFileUri(uri);
      thread.start();
   }

   /** Nothing to prepare before an import thread starts, nor to undo after it. */
   final void beginBackgroundTask() {
   }

   final void endBackgroundTask() {
   }

   @Override
   public void onCancel(final DialogInterface dialog) {
      // The running thread is not interrupted here; only this flag changes, and nothing in this
      // class resets it.
      cancelled = true;
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      context = this;

      try {
         setContentView(R.layout.launch);

      } catch (final OutOfMemoryError err) {
         // Couldn't load the splash screen.
         finish();
         return;
      }

      // Open the database for the import.
      final DynomasterOpenHelper helper = new DynomasterOpenHelper(context);
      // Kept open for the life of the activity and closed in onStop.
      database = helper.getWritableDatabase();

      // Display version in banner.
      final TextView bottomTextView = (TextView) findViewById(R.id.splash_bottom_banner_view);
      bottomTextView.setText(DynoUtils.buildVersionString(this));

      // Grab the incoming data.
      final Intent data = getIntent();
      final String type = data.getType();

      // Launch the initial dialog for importing.
      if (type != null && type.equals("application/vnd.google-earth.kmz")) {
         showDialog(0);

      } else if (type != null && type.equals("application/vnd.ms-excel")) {
         // Dialog 6 uses the same title and text as dialog 5 but a different cancel listener.
         showDialog(6);

      } else {
         showDialog(2);
      }
   }

   @Override
   protected Dialog onCreateDialog(final int id) {

      Dialog dialog;

      switch (id) {

      case 6:
         dialog =
               new OkCancelDialog(this, R.string.import_confirm_dialog_title,
                     R.string.import_confirm_dialog_text, new ImportDialogSixListener(this),
                     new ImportExitListener(this));
         break;

      case 5:
         dialog =
               new OkCancelDialog(this, R.string.import_confirm_dialog_title,
                     R.string.import_confirm_dialog_text, new ImportDialogFiveListener(this),
                     new ImportCloseListener(this));
         break;

      // onCreate never shows dialog 4 directly; it offers KMZ, spreadsheet or cancel, each with
      // its own listener.
      case 4:

         final ThreeButtonDialog tbd =
               new ThreeButtonDialog(this, R.string.import_confirm_dialog_title,
                     R.string.import_prompt_xls_dialog_text);
         dialog = tbd;
         tbd.setButton1Icon(R.drawable.dialog_google_earth);
         tbd.setButton1Text(R.string.save_file_dialog_kmz);
         tbd.setButton1Listener(new ImportRetryListener(this));
         tbd.setButton2Icon(R.drawable.dialog_spreadsheet);
         tbd.setButton2Text(R.string.save_file_dialog_xls);
         tbd.setButton2Listener(new ImportFiveRetryListener(this));
         tbd.setButton3CancelIcon();
         tbd.setButton3CancelText();
         tbd.setButton3Listener(new ImportCancelListener(this));

         break;

      // A spinner for the read phase, with progress bumped by one; setOnCancelListener(this)
      // routes a back-press to onCancel.
      case 3:
         progressDialog =
               DynoUtils.createSpinnerProgressDialog(this, R.string.import_progress_dialog_title, this
                     .getResources().getString(R.string.import_read_progress_dialog_message));
         progressDialog.incrementProgressBy(1);
         progressDialog.setOnCancelListener(this);
         dialog = progressDialog;
         break;

      case 2:
         dialog =
               new OkDialog(this, R.string.import_convert_error_dialog_title,
                     R.string.import_convert_error_dialog_text, new ImportCancelClickListener(this));
         break;

      // Progress dialog.
      case 1:
         progressDialog =
               DynoUtils.createProgressBarDialog(this, R.string.import_progress_dialog_title, this
                     .getResources().getString(R.string.import_convert_progress_dialog_message));
         progressDialog.setOnCancelListener(this);
         dialog = progressDialog;
         break;

      // Every id not listed above, including the 0 shown for KMZ files, builds the KMZ
      // confirmation dialog.
      default:
         dialog =
               new OkCancelDialog(this, R.string.import_confirm_dialog_title,
                     R.string.import_confirm_dialog_text, new ImportDialogZeroListener(this),
                     new ImportFinishListener(this));
      }
      return dialog;
   }

   @Override
   protected void onStop() {
      super.onStop();

      // A single try block covers both closes, and any exception is dropped so that stopping the
      // activity does not throw.
      try {
         endBackgroundTask();

         // Close the database.
         database.close();

         // Close the stream.
         if (inputStream != null) {
            inputStream.close();
         }

      } catch (final Exception e) {

      }

   }
}
