/*
 * Receiving end of the callback channel. A concrete subclass supplies the
 * IRemoteGPSServiceCallback methods, and onTransact unpacks each incoming transaction code into a
 * call on them. asInterface turns a received IBinder into either the local object or a
 * RemoteGPSServiceCallbackProxy.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteGPSServiceCallbackStub extends Binder implements IRemoteGPSServiceCallback {
	static final String DESCRIPTOR 	= "com.quamenix.apps.mobile.android.aidl.GPSInterface.IRemoteGPSServiceCallback";
	
	public static final int TRANSACTION_LOCATION_UPDATE 	= (FIRST_CALL_TRANSACTION + 0);
	public static final int TRANSACTION_STATUS_CHANGED 	= (FIRST_CALL_TRANSACTION + 1);
	public static final int TRANSACTION_GET_TIMESTAMP 	= (FIRST_CALL_TRANSACTION + 2);
	
	
	public RemoteGPSServiceCallbackStub() {
		// Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
		// it directly when caller and callee share a process.
		this.attachInterface(this, DESCRIPTOR);
	}
	
	public static IRemoteGPSServiceCallback asInterface(IBinder iBinder) {
		if(iBinder == null) {
			return null;
		}
		
		IInterface ii = iBinder.queryLocalInterface(DESCRIPTOR);
		if(ii != null && ii instanceof IRemoteGPSServiceCallback) {
			return (IRemoteGPSServiceCallback) ii;
		}
		
		// The binder belongs to another process, so calls must be marshalled through the proxy.
		return new RemoteGPSServiceCallbackProxy(iBinder);
	}
	
	
	public IBinder asBinder() { 
		return this; 
	}
	
	
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
				
			case TRANSACTION_LOCATION_UPDATE: {
				// Throws SecurityException if the token written by the proxy differs from
				// DESCRIPTOR, so a parcel meant for another interface is rejected before any field
				// is read.
				data.enforceInterface(DESCRIPTOR);
				long timestamp = data.readLong();
				double lat 			= data.readDouble();
				float horizontalAccuracy = data.readFloat();
				double lon 			= data.readDouble();
				double altitude 		= data.readDouble();
				float heading 		= data.readFloat();
				float speedMs 		= data.readFloat();
				int numSatellites 	= data.readInt();
				this.onLocationUpdate(timestamp, lat, horizontalAccuracy, lon, altitude, heading, speedMs, numSatellites);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_STATUS_CHANGED: {
				data.enforceInterface(DESCRIPTOR);
				int status = data.readInt();
				this.onStatusChanged2(status);
				reply.writeNoException();
				return true;
			}
			
			case TRANSACTION_GET_TIMESTAMP: {
				data.enforceInterface(DESCRIPTOR);
				long milliseconds = this.getTimestamp();
				reply.writeNoException();
				// The no-exception header goes first because the proxy calls readException before
				// readLong.
				reply.writeLong(milliseconds);
				return true;
			}
		}
		
		// Unknown codes go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

}
