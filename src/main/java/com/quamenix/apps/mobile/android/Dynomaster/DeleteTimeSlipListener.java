/*
 * Deletes the speed zone in the row the context menu was opened on. The row index comes from the
 * activity's context-menu info, and the adapter is refreshed with the same connection before it
 * closes, so the removed zone disappears from the list.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.quamenix.apps.mobile.android.Dynomaster.database.DynomasterOpenHelper;
import com.quamenix.apps.mobile.android.Dynomaster.storage.SpeedZone;

final class DeleteTimeSlipListener implements View.OnClickListener {
	
	private TimeSlipActivity activity;
	
	DeleteTimeSlipListener(TimeSlipActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final SQLiteDatabase db = new DynomasterOpenHelper(this.activity.context).getWritableDatabase();
		
		final SpeedZone selectedSpeedZone = (SpeedZone)this.activity.adapter.getItem(this.activity.contextMenuInfo.position);
		selectedSpeedZone.delete(db);

		// The refresh must happen while db is still open, because close() follows immediately.
		this.activity.adapter.refresh(db);
		db.close();
	}

}
