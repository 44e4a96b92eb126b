/*
 * Runnable that shows the list context-menu tip as a long toast using the stored context. Any
 * Throwable raised while making or showing the toast is caught and dropped.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.content.Context;
import android.widget.Toast;

final class ListContextMenuTipToast implements Runnable {
	private AbstractListActivity activity;
	private final int tipMessageId;
	private final Context context;
	
	ListContextMenuTipToast(AbstractListActivity a, Context c){
		this.activity = a;
		this.context = c;
		this.tipMessageId = R.string.list_context_menu_tip;
	}
	
	@Override
	public void run(){
		try {
			Toast.makeText(context, tipMessageId, Toast.LENGTH_LONG).show();
		} catch (Throwable e){
		}
	}

}
