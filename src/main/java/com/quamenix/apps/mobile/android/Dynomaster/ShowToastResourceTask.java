package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.widget.Toast;

/**
 * Task that shows a long toast with the given string resource.
 */
final class ShowToastResourceTask implements Runnable {
	
	private AbstractActivity activity;
	
	private final int messageId;
	private final Context context;
	
	ShowToastResourceTask(AbstractActivity activity, Context context, int messageId) {
		this.activity = activity;
		this.context = context;
		this.messageId = messageId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		try {
			// messageId is a string resource id. Any failure is swallowed and the toast is
			// skipped.
			Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
		}
		catch(Throwable e) {
			/* ignored */
		}
	}
}
