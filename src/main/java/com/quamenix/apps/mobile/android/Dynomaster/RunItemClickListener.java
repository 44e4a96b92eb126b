/*
 * Handles a tap on a list row by starting the run analysis activity for LoggerActivity.currentRun,
 * with its id under the run_id extra key. The target is picked by action string rather than by
 * class, so it resolves through manifest intent filters.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * On item click listener for launching the analysis activity.
 */
final class RunItemClickListener implements AdapterView.OnItemClickListener {
	
	private LoggerActivity activity;
	
	RunItemClickListener(LoggerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent("com.quamenix.apps.mobile.android.Dynomaster.RUN_ANALYSIS");
		intent.putExtra("com.quamenix.apps.mobile.android.Dynomaster.run_id", LoggerActivity.currentRun.getId());
		activity.startActivity(intent);
	}
	
}
