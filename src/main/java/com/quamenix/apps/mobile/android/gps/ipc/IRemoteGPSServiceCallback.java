/*
 * Declares what the GPS service calls back on a registered client: location fixes with accuracy,
 * heading, speed and satellite count, status changes, and a timestamp query.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteGPSServiceCallback extends IInterface {
	public void onLocationUpdate(long timestamp, double lat, float horizontalAccuracy, double lon, double altitude, float heading, float speedMs, int numSatellites) throws RemoteException;
	public void onStatusChanged2(int status) throws RemoteException;
	public long getTimestamp() throws RemoteException;
}
