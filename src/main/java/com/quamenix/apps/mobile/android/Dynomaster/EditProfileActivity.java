/*
 * Edits the profile held by ProfileSettings: name, track cred, web site and photo. onStart fills
 * the fields from the settings and loads the photo as a bitmap scaled to 200 dp. If loading fails
 * it falls back to the default picture. onPause writes non-empty fields back. The chosen photo
 * passes through the static photoUri: a gallery pick sets it, onPause saves and clears it, and
 * onStart fills it from the settings when it is empty.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quamenix.apps.mobile.android.Dynomaster.bitmap.BitmapLoader;
import com.quamenix.apps.mobile.android.Dynomaster.dialogs.ThreeButtonDialog;
import com.quamenix.apps.mobile.android.Dynomaster.share.SlipImages;
import com.quamenix.apps.mobile.android.Dynomaster.settings.ProfileSettings;

/**
 * Activity to edit the current user's profile
 */
public class EditProfileActivity extends AbstractActivity implements
		View.OnClickListener {
	
	/**
	 * Static, so it is shared by all instances of this activity and outlives any one of them; null
	 * means no pick is waiting to be saved.
	 */
	private static String	photoUri;
	
	private EditText			nameEdit;
	private EditText			trackCredEdit;
	private EditText			webSiteEdit;
	private ImageView			photoView;
	
	final void pickPhoto() 
	{
		Intent pickPhoto = new Intent(Intent.ACTION_PICK);
		pickPhoto.setType("image/*");
		// Request code 1; onActivityResult does not check the code and accepts any successful
		// result that carries a data URI.
		startActivityForResult(pickPhoto, 1);
	}
	
	final void resetPhoto() 
	{		
		try
		{
			// Clearing the stored picture and photoUri together stops onStart and onPause from
			// bringing back the old image.
			ProfileSettings.getInstance(this).setProfilePic((String) null);
			photoView.setImageResource(R.drawable.profile_pic_128);
			photoUri = null;
		}
		catch(OutOfMemoryError oome)
		{
			super.getClass().getSimpleName();
			// If even the default picture cannot be set, the activity closes.
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) 
		{
			Uri uri = data.getData();
			if(uri != null) 
			{
				try 
				{
					// Only the URI string is kept; it reaches the settings in onPause.
					photoUri = uri.toString();
				}
				catch (Exception ex) 
				{
					super.getClass().getSimpleName();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Checks the saved picture rather than photoUri, so while no picture is saved a tap goes
		// straight to the gallery.
		if(ProfileSettings.getInstance(this)
					.getProfilePic() == null) 
		{
			pickPhoto();
		}
		else 
		{
			showDialog(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		
		nameEdit = (EditText) findViewById(R.id.edit_profile_name_edit);
		webSiteEdit = (EditText) findViewById(R.id.edit_profile_web_site_edit);
		trackCredEdit = (EditText) findViewById(R.id.edit_profile_track_cred_edit);
		
		photoView = (ImageView) findViewById(R.id.edit_profile_pic);
		photoView.setVisibility(View.VISIBLE);
		photoView.setOnClickListener(this);
		
		Toast.makeText(this, R.string.edit_profile_update_photo_icon_toast_message,
					Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		// The id is not checked, so every dialog this activity requests is this three-button photo
		// dialog.
		ThreeButtonDialog dlg = new ThreeButtonDialog(this, 
					R.string.edit_profile_new_photo_dialog_title, 
					R.string.edit_profile_new_photo_dialog_text);
		
		dlg.setButton1Icon(R.drawable.dialog_image);
		dlg.setButton1Text(R.string.dialog_gallery);
		dlg.setButton1Listener(new EditProfileSaveListener(this));
		
		dlg.setButton2Icon(R.drawable.dialog_profile_pic);
		dlg.setButton2Text(R.string.dialog_default);
		dlg.setButton2Listener(new EditProfileCancelListener(this));
		
		dlg.setButton3CancelIcon();
		dlg.setButton3CancelText();
		
		return dlg;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Blank or whitespace-only fields are skipped, so clearing a field keeps its previous
		// stored value.
		if((nameEdit != null) 
					&& (nameEdit.getText().toString().trim().length() > 0))
		{
			ProfileSettings.getInstance(this).setName(
					nameEdit.getText().toString().trim());
		}

		if((trackCredEdit != null) 
					&& (trackCredEdit.getText().toString().trim().length() > 0))
		{
			ProfileSettings.getInstance(this).setTrackCred(
					trackCredEdit.getText().toString().trim());
		}
		
		if((webSiteEdit != null) 
				&& (webSiteEdit.getText().toString().trim().length() > 0))
		{
			ProfileSettings.getInstance(this).setWebSite(
					webSiteEdit.getText().toString().trim());
		}
		
		if(photoUri != null) 
		{
			ProfileSettings.getInstance(this).setProfilePic(photoUri);
		}
		
		// Cleared after saving so that the next onStart reads the picture back from the settings.
		photoUri = null;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();

		nameEdit.setText(
					ProfileSettings.getInstance(this).getName());
		
		webSiteEdit.setText(
				ProfileSettings.getInstance(this).getWebSite());
		
		trackCredEdit.setText(
				ProfileSettings.getInstance(this).getTrackCred());

		if(photoUri == null) 
		{
			photoUri = ProfileSettings.getInstance(this)
						.getProfilePic();
		}

		if(photoUri != null) 
		{
			Uri uri = Uri.parse(photoUri);
				
			if(uri == null)
			{
				return;
			}
							
			try 
			{
				// 200 dp is converted to pixels for the current screen density and used as the
				// size limit for the scaled bitmap.
				float useable = 200.0F;
				
				useable = SlipImages.dpToPixels(this, useable);
				
				Bitmap bmp = BitmapLoader.loadScaledBitmap(this, 
							uri.toString(), useable); 
				photoView.setImageBitmap(bmp);
			}
			catch (Exception ex) 
			{
				super.getClass().getSimpleName();
				// Any failure to decode or scale falls back to resetPhoto, which also removes the
				// stored picture.
				resetPhoto();
			}
			catch(OutOfMemoryError oome)
			{
				oome.printStackTrace();
				resetPhoto();
			}
		}
		else 
		{
			// With no picture pending or stored, the default image is shown.
			resetPhoto();
		}
	}
}
