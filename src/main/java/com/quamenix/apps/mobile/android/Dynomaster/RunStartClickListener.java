/*
 * Click handler that clears the activity's selection, shows dialog 1 and then starts a
 * RunDeleteThread on the same activity, in that order.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RunStartClickListener implements View.OnClickListener {

	private RunManagementActivity activity;

	RunStartClickListener(RunManagementActivity runManagementActivity) {
		this.activity = runManagementActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.resetSelection();
		activity.showDialog(1);
		new RunDeleteThread(activity).start();
	}

}
