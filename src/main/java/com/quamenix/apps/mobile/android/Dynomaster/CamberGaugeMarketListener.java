package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Button of EditSetupActivity's dialog 11: opens the market page of the camber-gauge tool, which
 * is not installed.
 */
final class CamberGaugeMarketListener implements View.OnClickListener {
	private EditSetupActivity activity;

	CamberGaugeMarketListener(EditSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// download the tool
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.quamenix.apps.mobile.tools.CamberGauge")));
	}
}
