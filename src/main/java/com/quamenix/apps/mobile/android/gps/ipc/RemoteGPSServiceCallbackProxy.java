/*
 * Client-side proxy for a callback object in another process, created by
 * RemoteGPSServiceCallbackStub.asInterface. Each method writes the interface token and its
 * arguments into a Parcel, sends it with a blocking transact, lets readException rethrow any
 * remote failure, and recycles both parcels in finally. RemoteGPSServiceCallbackStub.onTransact
 * reads the same fields back.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteGPSServiceCallbackProxy implements IRemoteGPSServiceCallback {
	private IBinder remote;
	RemoteGPSServiceCallbackProxy(IBinder iBinder) {
		this.remote = iBinder;
	}
	
	public final void onLocationUpdate(long timestamp, double lat, float horizontalAccuracy, double lon, double altitude, float heading, float speedMs, int numSatellites) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteGPSServiceCallbackStub.DESCRIPTOR);
			// Write order must match the read order in RemoteGPSServiceCallbackStub.onTransact
			// exactly, because the Parcel carries no field names; swapping lat and lon here would
			// silently swap them there.
			data.writeLong(timestamp);
			data.writeDouble(lat);
			data.writeFloat(horizontalAccuracy);
			data.writeDouble(lon);
			data.writeDouble(altitude);
			data.writeFloat(heading);
			data.writeFloat(speedMs);
			data.writeInt(numSatellites);
			// Flags 0 makes this a two-way call that blocks until the remote onLocationUpdate
			// returns.
			this.remote.transact(RemoteGPSServiceCallbackStub.TRANSACTION_LOCATION_UPDATE, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	public final void onStatusChanged2(int status) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteGPSServiceCallbackStub.DESCRIPTOR);
			data.writeInt(status);
			this.remote.transact(RemoteGPSServiceCallbackStub.TRANSACTION_STATUS_CHANGED, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	
	public final long getTimestamp() throws RemoteException {
		long remoteTimestamp = 0;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteGPSServiceCallbackStub.DESCRIPTOR);
			this.remote.transact(RemoteGPSServiceCallbackStub.TRANSACTION_GET_TIMESTAMP, data, reply, 0);
			reply.readException();
			// The reply holds the exception header first and then the long, so readException has
			// to run before readLong.
			remoteTimestamp = reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return remoteTimestamp;
	}
	
	

	public final IBinder asBinder() {
		return remote;
	}
}
