/*
 * Client-side proxy for the GPS service in another process, built by
 * RemoteGPSServiceStub.asInterface. Each method obtains two Parcels, writes the interface token
 * and any arguments, and performs a blocking transact with the matching transaction code. It then
 * lets readException rethrow a failure reported by the service, reads the result, and recycles
 * both parcels in finally so they are released even on exceptions. Booleans travel as ints; lists
 * and strings use the Parcel's own encodings.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class RemoteGPSServiceProxy implements IRemoteGPSService {
	private IBinder remote;
	RemoteGPSServiceProxy(IBinder iBinder) {
		this.remote = iBinder;
	}

	public final List getDeviceList() throws RemoteException {
		List devices 				= null;
		Parcel data              = Parcel.obtain();
        Parcel reply             = Parcel.obtain();
        try {
        	 //is this message intended for GpsService
        	data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
            //send the message to the remote server
            remote.transact(RemoteGPSServiceStub.TRANSACTION_GET_DEVICE_LIST, data, reply, 0);
            // Rethrows an exception the service reported, so a failed call never reaches
            // readArrayList.
            reply.readException();
            // The proxy's class loader is used to instantiate list elements that are not platform
            // types. The service writes the list with writeList, so a null list on that side comes
            // back as null here.
            devices = reply.readArrayList(this.getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
        return devices;
	}
	
	public final void registerCallback(IRemoteGPSServiceCallback callback) throws RemoteException {
		Parcel data              = Parcel.obtain();
        Parcel reply             = Parcel.obtain();
        try {
        	//is this message intended for GpsService
        	data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
        	// The callback is sent as its binder so the service can call back into this process; a
        	// null callback sends a null binder, which the service side turns into a null
        	// callback.
        	data.writeStrongBinder(callback != null ? callback.asBinder() : null);     
            //send the message to the remote server
            remote.transact(RemoteGPSServiceStub.TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}
	
	public final boolean startTracking(String deviceName) throws RemoteException {
		Parcel data              = Parcel.obtain();
        Parcel reply             = Parcel.obtain();
        boolean success 			= false;
        try {
        	//is this message intended for GpsService
        	data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
        	// deviceName may be null; writeString encodes null distinctly and the service side
        	// reads it back as null.
        	data.writeString(deviceName);
        	//send the message to the remote server
            remote.transact(RemoteGPSServiceStub.TRANSACTION_START_TRACKING, data, reply, 0);
            reply.readException();
            // The service writes 1 for true and 0 for false, so for example a reply int of 1
            // yields true.
            success = (reply.readInt() != 0);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return success;
	}

	/**
	 * Returns the service binder rather than this object, since the proxy is not itself a Binder.
	 */
	public final IBinder asBinder() {
		return remote;
	}



	public final String getStatusMessage() throws RemoteException {
		Parcel data              = Parcel.obtain();
        Parcel reply             = Parcel.obtain();
        String statusMessage 	= null;
        try {
        	data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
        	remote.transact(RemoteGPSServiceStub.TRANSACTION_GET_STATUS_MESSAGE, data, reply, 0);
        	reply.readException();
        	// Null if the service returned a null message.
        	statusMessage = reply.readString();
        } finally {
        	reply.recycle();
        	data.recycle();
        }
        return statusMessage;
	}
	

	public final void unregisterCallback(IRemoteGPSServiceCallback callback) throws RemoteException {
		Parcel data              = Parcel.obtain();
        Parcel reply             = Parcel.obtain();
        try {
        	//is this message intended for GpsService
        	data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
        	// Same encoding as registerCallback: the callback's binder, or null.
        	data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            //send the message to the remote server
            remote.transact(RemoteGPSServiceStub.TRANSACTION_UNREGISTER_CALLBACK, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
	}



	public final void reset() throws RemoteException {
		Parcel data 				= Parcel.obtain();
		Parcel reply				= Parcel.obtain();
		try {
			data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
			// Carries only the token; the reply holds just the exception header.
			remote.transact(RemoteGPSServiceStub.TRANSACTION_RESET, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}



	public final boolean isTracking() throws RemoteException {
		Parcel data 				= Parcel.obtain();
		Parcel reply				= Parcel.obtain();
		boolean isTracking 		= false;
		try {
			data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
			remote.transact(RemoteGPSServiceStub.TRANSACTION_IS_TRACKING, data, reply, 0);
			reply.readException();
			// Any nonzero int counts as true; the stub writes only 0 or 1.
			isTracking = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isTracking;
	}

	public final boolean isGpsEnabled() throws RemoteException {
		Parcel data 				= Parcel.obtain();
		Parcel reply				= Parcel.obtain();
		boolean isGpsEnabled 	= false;
		try {
			data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
			remote.transact(RemoteGPSServiceStub.TRANSACTION_IS_GPS_ENABLED, data, reply, 0);
			reply.readException();
			// Same int-to-boolean decoding as isTracking.
			isGpsEnabled = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isGpsEnabled;
	}

	public final boolean isConnected() throws RemoteException {
		Parcel data 				= Parcel.obtain();
		Parcel reply				= Parcel.obtain();
		boolean isConnected 		= false;
		try {
			data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
			remote.transact(RemoteGPSServiceStub.TRANSACTION_IS_CONNECTED, data, reply, 0);
			reply.readException();
			isConnected = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isConnected;
	}
	
	public final boolean isRecording() throws RemoteException {
		Parcel data 				= Parcel.obtain();
		Parcel reply				= Parcel.obtain();
		boolean isRecording 		= false;
		try {
			data.writeInterfaceToken(RemoteGPSServiceStub.DESCRIPTOR);
			remote.transact(RemoteGPSServiceStub.TRANSACTION_IS_RECORDING, data, reply, 0);
			reply.readException();
			isRecording = (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isRecording;
	}

}
