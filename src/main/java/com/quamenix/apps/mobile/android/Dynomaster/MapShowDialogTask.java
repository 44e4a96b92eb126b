/*
 * Runnable that shows the given dialog id on a map activity. It discards any Throwable, so a
 * failed showDialog never propagates to the caller.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class MapShowDialogTask implements Runnable {
	private AbstractMapActivity activity;
	private final int dialogId;

	MapShowDialogTask(AbstractMapActivity activity,
			int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void run() {
		try {
			activity.showDialog(dialogId);
		} catch (Throwable t) {
		}
	}
}
