/*
 * Runnable that has the run analysis activity update its import button.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class RunAnalysisRefresher implements Runnable {
	private RunAnalysisActivity activity;
	
	RunAnalysisRefresher(RunAnalysisActivity a) {
		this.activity = a;
	}

	@Override
	public void run(){
		activity.updateImportButton();
	}
}
