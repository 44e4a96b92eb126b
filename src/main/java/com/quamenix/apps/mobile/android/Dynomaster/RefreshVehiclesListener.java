/*
 * Reloads the vehicle list first, then shows dialog 2 and starts a vehicle database thread. The
 * dialog is showing before the background work begins.
 */
package com.quamenix.apps.mobile.android.Dynomaster;

import android.view.View;

final class RefreshVehiclesListener implements View.OnClickListener {
	
	private VehicleManagementActivity activity;
	
	RefreshVehiclesListener(VehicleManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.reloadVehicles();
		
		this.activity.showDialog(2);
		(new VehicleDatabaseThread(this.activity)).start();
	}

}
