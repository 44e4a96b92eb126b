/*
 * Runnable that shows the stored text as a long toast in the given context. Any Throwable from
 * building or showing the toast, such as calling it on a thread without a Looper, is swallowed.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.widget.Toast;

/**
 * Task that shows a long toast with the given text.
 */
final class ShowToastTextTask implements Runnable {
	
	private AbstractActivity activity;
	
	private final String message;
	private final Context context;
	
	ShowToastTextTask(AbstractActivity activity, Context context, String message) {
		this.activity = activity;
		this.context = context;
		this.message = message;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		try {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
		catch(Throwable e) {
			/* ignored */
		}
	}
}
