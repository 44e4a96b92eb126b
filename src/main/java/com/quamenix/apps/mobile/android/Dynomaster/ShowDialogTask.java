package com.quamenix.apps.mobile.android.Dynomaster;

/**
 * Task that shows the dialog with the given ID.
 */
final class ShowDialogTask implements Runnable {
	
	private AbstractActivity activity;
	
	private final int dialogId;
	
	ShowDialogTask(AbstractActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		try {
			// Any failure to show the dialog is swallowed and nothing is shown.
			activity.showDialog(dialogId);
		}
		catch(Throwable e) {
			/* ignored */
		}
	}
}
