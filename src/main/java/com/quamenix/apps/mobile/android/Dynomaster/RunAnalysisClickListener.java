/*
 * On click, starts the run analysis activity through a custom intent action and passes the id of
 * the static LoggerActivity.currentRun as the run_id extra. If currentRun is null, getId throws.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.view.View;

/**
 * On click listener that opens the analysis of the current run.
 */
final class RunAnalysisClickListener implements View.OnClickListener {
	
	private LoggerActivity activity;
	
	RunAnalysisClickListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
		intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", LoggerActivity.currentRun.getId());
		activity.startActivity(intent);
	}
	
}
