/*
 * Click listener that, whatever view was clicked, asks the profile edit activity to reset its
 * photo.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class EditProfileCancelListener implements View.OnClickListener {
	private EditProfileActivity activity;
	EditProfileCancelListener(EditProfileActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View l) {
		activity.resetPhoto();
	}
}
