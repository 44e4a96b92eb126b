/*
 * Runnable that refreshes the activity reached through an EditSetupProgressListener. It reads the
 * listener's activity field each time it runs rather than keeping its own reference.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class RunnableDelegate implements Runnable {
	private EditSetupProgressListener target;

	RunnableDelegate(EditSetupProgressListener target) {
		this.target = target;
	}

	@Override
	public final void run() {
		target.activity.refresh();
	}
}
