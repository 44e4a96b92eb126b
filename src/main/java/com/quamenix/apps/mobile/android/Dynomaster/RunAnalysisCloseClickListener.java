/*
 * Click listener that closes the run analysis screen by finishing its activity, with nothing saved
 * or returned first.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RunAnalysisCloseClickListener implements View.OnClickListener {
	private RunAnalysisActivity activity;

	RunAnalysisCloseClickListener(RunAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View button) {
		activity.finish();
	}
}
