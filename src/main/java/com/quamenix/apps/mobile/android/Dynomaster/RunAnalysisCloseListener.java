/*
 * Click listener that finishes the run analysis activity, whatever view was clicked.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RunAnalysisCloseListener implements View.OnClickListener {
	private RunAnalysisActivity activity;
	
	RunAnalysisCloseListener(RunAnalysisActivity a) {
		this.activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
