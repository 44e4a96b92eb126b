/*
 * Click handler that calls the GMeterActivity's shareImage on every click, whatever view was
 * clicked.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class GMeterFirstClickListener implements View.OnClickListener {
	private GMeterActivity activity;

	GMeterFirstClickListener(GMeterActivity gMeterActivity) {
		this.activity = gMeterActivity;
	}

	@Override
	public final void onClick(View v) {

		activity.shareImage();

	}
}
