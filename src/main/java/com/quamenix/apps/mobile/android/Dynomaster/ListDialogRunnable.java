/*
 * Runnable that asks a list activity to show the dialog whose id was given at construction. Any
 * Throwable the call raises is discarded.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

final class ListDialogRunnable implements Runnable {
	private AbstractListActivity activity;
	private final int dialogId;
	
	ListDialogRunnable(AbstractListActivity a, int dialogId){
		this.activity = a;
		this.dialogId = dialogId;
	}
	
	@Override
	public void run() {
		try {
			activity.showDialog(dialogId);
		} catch (Throwable e){
		}
	}
}
