/*
 * Click listener that ignores the clicked view and has the profile edit activity start picking a
 * photo.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class EditProfileSaveListener implements View.OnClickListener {
	private EditProfileActivity activity;
	EditProfileSaveListener(EditProfileActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View l) {
		activity.pickPhoto();
	}
}
