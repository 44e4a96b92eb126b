package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Task that refreshes the holder's activity.
 */
final class HolderRefreshTask implements Runnable {

	private SetupProgressListener2 holder;
	
	HolderRefreshTask(SetupProgressListener2 holder) {
		this.holder = holder;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Refreshes the activity held by the progress listener.
		holder.activity.refresh();
	}
}
