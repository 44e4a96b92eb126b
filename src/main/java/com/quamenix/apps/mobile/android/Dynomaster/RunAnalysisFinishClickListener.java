/*
 * Click listener that finishes the run analysis activity, so the screen closes and the user
 * returns to the previous one.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RunAnalysisFinishClickListener implements View.OnClickListener {
	private RunAnalysisActivity activity;

	RunAnalysisFinishClickListener(RunAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View button) {
		activity.finish();
	}
}
