package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.UnitConversions;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;
import com.quamenix.apps.mobile.android.Dynomaster.storage.DateFormats;
import com.quamenix.apps.mobile.android.Dynomaster.storage.Vehicle;

/**
 * Activity that allows the user to edit individual vehicle attributes.
 */
public class EditVehicleActivity extends AbstractActivity implements View.OnClickListener {

   private Vehicle vehicle;

   private Context context;

   // Photo and icon views
   private ImageView picView;
   private ImageView iconView;

   // Text fields
   private EditText nameEdit;
   private EditText weightEdit;
   private EditText drivetrainLossEdit;
   private EditText dragCoeffEdit;
   private EditText frontalAreaEdit;
   private EditText notesEdit;

   // Select vehicle check box
   private CheckBox selectCheckBox;

   // Stored during editing temporarily
   private static String photoUri;
   /**
    * Both URIs are static, so a picked URI is shared by every instance of this activity. onPause
    * writes them to the vehicle and then sets both back to null.
    */
   private static String iconUri;

   // For units label updates
   private TextView weightLabel;
   private String weightLabelText;
   private TextView frontalAreaLabel;
   private String frontalAreaLabelText;

   final void launchPhotoPicker() {
      // Start Android gallery activity, then handle response.
      // Note: the uri returned could be an updated version of the old one,
      // pointing to a memory card - and that's okay.
      Intent i = new Intent(Intent.ACTION_PICK);
      i.setType("image/*");
      // Request code 0 marks a photo pick in onActivityResult.
      startActivityForResult(i, 0);
   }

   final void launchIconPicker() {
      // Start Android gallery activity, then handle response.
      // Note: the uri returned could be an updated version of the old one,
      // pointing to a memory card - and that's okay.
      Intent i = new Intent(Intent.ACTION_PICK);
      i.setType("image/*");
      // Any request code other than 0 is handled as an icon pick in onActivityResult.
      startActivityForResult(i, 1);
   }

   final void clearPhoto() {
      // The null reference is written to the database at once rather than waiting for onPause. An
      // OutOfMemoryError here closes the activity.
      try {
         // Update DB to kill reference to photo.
         final SQLiteDatabase database = new DynomasterOpenHelper(this).getReadableDatabase();
         vehicle.setVehicleUri((String) null);
         vehicle.update(database);
         database.close();

         // Load default car photo into UI.
         picView.setImageResource(R.drawable.vehicle_pic_128);

         // Clear temporary URI.
         photoUri = null;

      } catch (OutOfMemoryError err) {
         // Close the activity.
         finish();
      }
   }

   final void clearIcon() {
      // As with clearPhoto, the database row loses its icon reference immediately, and running out
      // of memory closes the activity.
      try {
         // Update DB to kill reference to custom icon photo.
         final SQLiteDatabase database = new DynomasterOpenHelper(this).getReadableDatabase();
         vehicle.setIconUri((String) null);
         vehicle.update(database);
         database.close();

         // Load default car icon into UI.
         iconView.setImageResource(R.drawable.map_vehicle_pointer);

         // Clear temporary URI.
         iconUri = null;

      } catch (OutOfMemoryError err) {
         // Close the activity.
         finish();
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK) {

         // Run depending on the type of activity
         Uri uri = data.getData();
         // A result without a URI leaves the pending photo and icon unchanged.
         if (uri != null) {

            if (requestCode == 0) {
               // We have the picture; keep its URI until the vehicle is saved.
               try {
                  // Only the URI is kept here. onPause stores it on the vehicle and onStart loads
                  // the image from it.
                  photoUri = uri.toString();
               } catch (Exception e) {
                  // Ignore and keep the previous picture.
               }

            } else {
               // We have the icon; keep its URI until the vehicle is saved.
               try {
                  iconUri = uri.toString();
               } catch (Exception e) {
                  // Ignore and keep the previous icon.
               }

            }
         }
      }

   }

   @Override
   public void onClick(final View view) {

      if (view == picView) {

         // With no stored photo, the gallery opens directly. Otherwise dialog 0 offers a choice
         // between the gallery and the default picture.
         if (vehicle.getVehicleUri() == null) {
            launchPhotoPicker();

         } else {
            showDialog(0);
         }

      } else if (view == iconView) {

         if (vehicle.getIconUri() == null) {
            launchIconPicker();

         } else {
            showDialog(1);
         }

      }
   }

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Store the context
      context = this;

      setContentView(R.layout.edit_vehicle);

      // Locate UI widgets
      nameEdit = (EditText) findViewById(R.id.edit_vehicle_name_edit);
      weightEdit = (EditText) findViewById(R.id.edit_vehicle_weight_edit);
      drivetrainLossEdit = (EditText) findViewById(R.id.edit_vehicle_drivetrain_loss_edit);
      dragCoeffEdit = (EditText) findViewById(R.id.edit_vehicle_coeff_drag_edit);
      frontalAreaEdit = (EditText) findViewById(R.id.edit_vehicle_frontal_area_edit);
      notesEdit = (EditText) findViewById(R.id.edit_vehicle_notes_edit);

      // Setup the functionality of the select vehicle check box.
      selectCheckBox = (CheckBox) findViewById(R.id.edit_vehicle_select_check);
      selectCheckBox.setText(R.string.edit_vehicle_select_vehicle_check);

      // Capture units labels for updates
      weightLabel = (TextView) findViewById(R.id.edit_vehicle_weight_label);
      // The base label text is captured once here, so each onStart appends a single unit suffix
      // instead of stacking suffixes.
      weightLabelText = weightLabel.getText().toString();
      frontalAreaLabel = (TextView) findViewById(R.id.edit_vehicle_frontal_area_label);
      frontalAreaLabelText = frontalAreaLabel.getText().toString();

      // Hook up the launch of vehicle photo selector.
      picView = (ImageView) findViewById(R.id.edit_vehicle_pic);
      picView.setVisibility(View.VISIBLE);
      picView.setOnClickListener(this);

      // Hook up the launch of vehicle icon selector.
      iconView = (ImageView) findViewById(R.id.edit_vehicle_icon);
      iconView.setVisibility(View.VISIBLE);
      iconView.setOnClickListener(this);

      // Load the vehicle ID specified in intent.
      final long vehicleID = getIntent().getExtras().getLong(
            "com.quamenix.apps.mobile.android.Dynomaster.vehicle_id", -1);

      // Load the vehicle.
      final SQLiteDatabase database = new DynomasterOpenHelper(this).getReadableDatabase();
      vehicle = Vehicle.findById(vehicleID, database);
      database.close();
      // Calling finish in onCreate skips onStart and onPause, so those methods never see a null
      // vehicle.
      if (vehicle == null) {
         finish();
         return;
      } else {

         // Toast user with helpy message.
         Toast.makeText(context, R.string.edit_vehicle_update_photo_icon_toast_message,
               Toast.LENGTH_LONG).show();

      }

   }

   @Override
   protected Dialog onCreateDialog(final int id) {

      // Triple buttons on all the dialogs.

      Dialog dialog;
      ThreeButtonDialog tbd;

      switch (id) {

      // Id 0 is the photo dialog. Every other id builds the icon dialog.
      case 0:
         tbd =
               new ThreeButtonDialog(this, R.string.edit_vehicle_new_photo_dialog_title,
                     R.string.edit_vehicle_new_photo_dialog_text);
         dialog = tbd;
         tbd.setButton1Icon(R.drawable.dialog_image);
         tbd.setButton1Text(R.string.dialog_gallery);
         tbd.setButton1Listener(new EditVehicleActionListener(this));
         tbd.setButton2Icon(R.drawable.dialog_vehicle_pic);
         tbd.setButton2Text(R.string.dialog_default);
         tbd.setButton2Listener(new EditVehicleDeleteListener(this));
         tbd.setButton3CancelIcon();
         tbd.setButton3CancelText();
         break;

      default:
         tbd =
               new ThreeButtonDialog(this, R.string.edit_vehicle_new_icon_dialog_title,
                     R.string.edit_vehicle_new_icon_dialog_text);
         dialog = tbd;
         tbd.setButton1Icon(R.drawable.dialog_image);
         tbd.setButton1Text(R.string.dialog_gallery);
         tbd.setButton1Listener(new EditVehicleCancelListener(this));
         tbd.setButton2Icon(R.drawable.dialog_vehicle_pic);
         tbd.setButton2Text(R.string.dialog_default);
         tbd.setButton2Listener(new EditVehicleSaveListener(this));
         tbd.setButton3CancelIcon();
         tbd.setButton3CancelText();
         break;
      }
      return dialog;
   }

   @Override
   protected void onPause() {
      super.onPause();

      // When pausing, save the values of the vehicle.
      final SQLiteDatabase database = new DynomasterOpenHelper(context).getWritableDatabase();

      // Store the specified name. If empty, keep the current name.
      final String newName = this.nameEdit.getText().toString().trim();
      // A blank name keeps the stored name. Notes, by contrast, are saved even when empty.
      if (newName != null && newName.length() != 0) {
         this.vehicle.setName(newName);
      }

      // Store the weight based on the current units mode
      try {
         // Text that fails to parse leaves the stored weight unchanged. The value is read in
         // display units and converted back using the current units mode.
         final float newWeight = Float.parseFloat(this.weightEdit.getText().toString());
         vehicle.setWeight(UnitConversions.fromDisplayWeight(newWeight, AppSettings.getInstance(
               context).getUnitsMode()));
      } catch (final Exception e) {
      }

      // Store the drivetrain loss
      try {
         // Only whole numbers parse here, so "12.5" keeps the previous drivetrain loss.
         final int newDrivetrainLoss = Integer.parseInt(this.drivetrainLossEdit.getText().toString());
         this.vehicle.setDrivetrainLoss(newDrivetrainLoss);
      } catch (final Exception e) {
      }

      // Store the drag coefficient
      try {
         final float newDragCoeff = Float.parseFloat(this.dragCoeffEdit.getText().toString());
         this.vehicle.setCoeffDrag(newDragCoeff);
      } catch (final Exception e) {
      }

      // Store the frontal area based on the current units mode
      try {
         final float newFrontalArea = Float.parseFloat(this.frontalAreaEdit.getText().toString());
         vehicle.setFrontalArea(UnitConversions.fromDisplayArea(newFrontalArea, AppSettings
               .getInstance(context).getUnitsMode()));
      } catch (final Exception e) {
      }

      // Store the notes (regardless of whether we loaded notes properly)
      this.vehicle.setNotes(this.notesEdit.getText().toString().trim());

      // Set the select checkbox
      vehicle.setSelected(selectCheckBox.isChecked());

      // Update the vehicle photos.
      if (photoUri != null) {
         // A newly picked URI replaces the stored one. With no pick, the stored URI stays.
         this.vehicle.setVehicleUri(photoUri);
      }
      if (iconUri != null) {
         this.vehicle.setIconUri(iconUri);
      }
      // Clearing the URIs makes the next onStart read the vehicle's own URIs.
      photoUri = null;
      iconUri = null;

      // Save the vehicle out to the database.
      this.vehicle.update(database);
      database.close();
   }

   @Override
   protected void onStart() {
      super.onStart();

      // Populate basic metadata in UI.
      nameEdit.setText(this.vehicle.getName());

      // Display the weight in the current units mode
      final float newWeight = UnitConversions.toDisplayWeight(context, this.vehicle.getWeight());
      // Weight is shown in the current units mode, which matches the conversion onPause applies
      // when reading it back.
      this.weightEdit.setText(DateFormats.weightFormat().format(newWeight));

      drivetrainLossEdit.setText(Integer.toString(this.vehicle.getDrivetrainLoss()));
      dragCoeffEdit.setText(DateFormats.numberFormat().format(this.vehicle.getCoeffDrag()));

      // Display the frontal area in the current units mode
      final float newFrontalArea = UnitConversions.toDisplayArea(context, this.vehicle.getFrontalArea());
      frontalAreaEdit.setText(DateFormats.decimalFormat().format(newFrontalArea));

      notesEdit.setText(this.vehicle.getNotes());

      // Set the select checkbox
      selectCheckBox.setChecked(this.vehicle.isSelected());

      // If no new photo was picked, use the stored one.
      if (photoUri == null) {
         // A URI picked since the last save takes priority over the stored one.
         photoUri = this.vehicle.getVehicleUri();
      }
      // A blank URI counts as no photo. clearPhoto then shows the default and writes null to the
      // database.
      if (photoUri != null && photoUri.trim().length() != 0) {

         Uri uri = Uri.parse(photoUri);
         if (uri != null) {
            try {
               // Scale to 200dp
               final float newEnsureDim = SlipImages.dpToPixels(this, 200);

               // Display the scaled-down version
               Bitmap resample = BitmapLoader.loadScaledBitmap(this, uri.toString(), newEnsureDim);
               picView.setImageBitmap(resample);

            } catch (final Exception e) {
               // If the image cannot be loaded, the stored reference is dropped so the vehicle
               // falls back to the default picture.
               clearPhoto();

            } catch (final OutOfMemoryError e) {
               clearPhoto();
            }

         }

      } else {
         // Load default car photo into UI.
         clearPhoto();
      }

      // Load custom icon, if it exists.

      // If no new icon was picked, use the stored one.
      if (iconUri == null) {
         iconUri = this.vehicle.getIconUri();
      }
      // A blank icon URI is handled like a blank photo URI and triggers clearIcon.
      if (iconUri != null && iconUri.trim().length() != 0) {

         Uri uri = Uri.parse(iconUri);
         if (uri != null) {
            try {
               // Scale to 50dp
               final float newEnsureDim = SlipImages.dpToPixels(this, 50);

               // Display the scaled-down version
               Bitmap resample = BitmapLoader.loadScaledBitmap(this, uri.toString(), newEnsureDim);
               iconView.setImageBitmap(resample);

            } catch (final Exception e) {
               // If the icon cannot be loaded, its reference is removed from the database.
               clearIcon();

            } catch (final OutOfMemoryError e) {
               clearIcon();
            }

         }

      } else {
         // Load default car icon into UI.
         clearIcon();
      }

      // Build title from the vehicle name.
      setTitle(this.getResources().getString(R.string.edit_vehicle_activity_title) + " " + vehicle.getName());

      // Set labels in correct units
      weightLabel.setText(weightLabelText + " " + UnitConversions.weightUnitLabel(this));
      frontalAreaLabel.setText(frontalAreaLabelText + " " + UnitConversions.areaUnitLabel(this));

   }

}
