/*
 * Click handler that calls the GMeterActivity's saveImage on every click; the clicked view is not
 * consulted.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class GMeterSecondClickListener implements View.OnClickListener {
	private GMeterActivity activity;

	GMeterSecondClickListener(GMeterActivity gMeterActivity) {
		this.activity = gMeterActivity;

	}

	@Override
	public final void onClick(View v) {

		activity.saveImage();

	}
}
