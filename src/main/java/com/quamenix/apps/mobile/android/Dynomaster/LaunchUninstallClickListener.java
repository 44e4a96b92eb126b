/*
 * Click listener that asks the system to uninstall a fixed package by sending ACTION_DELETE with a
 * package: URI. The outcome returns to the launch activity's onActivityResult with request code 0.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LaunchUninstallClickListener implements View.OnClickListener {
	private LaunchActivity activity;

	LaunchUninstallClickListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View button) {
		final Uri packageUri = Uri.fromParts("package",
				"com.quamenix.apps.mobile.android.trial.Dynomaster", null);
		final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
				packageUri);
		activity.startActivityForResult(uninstallIntent, 0);
	}
}
