/*
 * Service-side Binder for the GPS interface, with a concrete subclass implementing the
 * IRemoteGPSService methods. onTransact decodes each incoming transaction code and checks the
 * interface token. It then reads arguments in the order RemoteGPSServiceProxy wrote them, calls
 * the matching method, and writes an exception header followed by any result. asInterface gives
 * clients either the local object or a RemoteGPSServiceProxy.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class RemoteGPSServiceStub extends Binder implements IRemoteGPSService {
	static final String DESCRIPTOR = "com.quamenix.apps.mobile.android.aidl.GPSInterface.IRemoteGPSService";
	
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION and must equal those the proxy sends;
	 * renumbering one side only would route calls to the wrong method.
	 */
	public static final int TRANSACTION_REGISTER_CALLBACK     = (FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_UNREGISTER_CALLBACK     = (FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_GET_DEVICE_LIST = (FIRST_CALL_TRANSACTION + 2);
    public static final int TRANSACTION_GET_STATUS_MESSAGE = (FIRST_CALL_TRANSACTION + 3);
    public static final int TRANSACTION_START_TRACKING = (FIRST_CALL_TRANSACTION + 4);
    public static final int TRANSACTION_RESET = (FIRST_CALL_TRANSACTION + 5);
    public static final int TRANSACTION_IS_TRACKING = (FIRST_CALL_TRANSACTION + 6);
    public static final int TRANSACTION_IS_GPS_ENABLED = (FIRST_CALL_TRANSACTION + 7);
    public static final int TRANSACTION_IS_CONNECTED = (FIRST_CALL_TRANSACTION + 8);
    public static final int TRANSACTION_IS_RECORDING = (FIRST_CALL_TRANSACTION + 9);
    
    public RemoteGPSServiceStub() {
    	// Lets queryLocalInterface find this object when a client binds within the same process,
    	// so such calls skip parceling.
    	this.attachInterface(this, DESCRIPTOR);
    }
    
    
    public static IRemoteGPSService asInterface(IBinder binder) {
    	IRemoteGPSService serviceInterface = null;
    	// A null binder yields null instead of a proxy.
    	if(binder != null) {
    		IInterface serviceIf = binder.queryLocalInterface(DESCRIPTOR);
    		if(serviceIf != null && serviceIf instanceof IRemoteGPSService) {
    			serviceInterface = (IRemoteGPSService) serviceIf;
    		} else {
    			// A binder from another process, whose local interface lookup returns null, is
    			// wrapped in a proxy.
    			serviceInterface = new RemoteGPSServiceProxy(binder);
    		}
    	}
    	return serviceInterface;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    	switch(code) {
    		case INTERFACE_TRANSACTION: 
    			reply.writeString(DESCRIPTOR);
    			return true;
    		
    		case TRANSACTION_REGISTER_CALLBACK: {
    			data.enforceInterface(DESCRIPTOR);
    			// The client's callback arrives as a binder and is wrapped via
    			// RemoteGPSServiceCallbackStub.asInterface. That gives a callback proxy for a
    			// remote client, the local object for an in-process one, or null when the client
    			// sent null.
    			IBinder b = data.readStrongBinder();
    			IRemoteGPSServiceCallback callbackInterface = RemoteGPSServiceCallbackStub.asInterface(b);
    			this.registerCallback(callbackInterface);
    			reply.writeNoException();
    			return true;
    		}
    			
    		case TRANSACTION_UNREGISTER_CALLBACK: {
    			data.enforceInterface(DESCRIPTOR);
    			IBinder binder = data.readStrongBinder();
    			IRemoteGPSServiceCallback callbackInterface = RemoteGPSServiceCallbackStub.asInterface(binder);
    			this.unregisterCallback(callbackInterface);
    			reply.writeNoException();
    			return true;
    		}
    		
    		case TRANSACTION_GET_DEVICE_LIST: {
    			data.enforceInterface(DESCRIPTOR);
    			List deviceList = this.getDeviceList();
    			reply.writeNoException();
    			// writeList with a null list writes a marker that the proxy's readArrayList turns
    			// back into null; elements must be types Parcel can write.
    			reply.writeList(deviceList);
    			return true;
    		}
    		
    		case TRANSACTION_IS_GPS_ENABLED: {
    			data.enforceInterface(DESCRIPTOR);
    			boolean enabled = this.isGpsEnabled();
    			reply.writeNoException();
    			// Booleans cross as ints: true becomes 1, false becomes 0.
    			reply.writeInt(enabled ? 1 : 0);
    			return true;
    		}
    		
    		case TRANSACTION_IS_CONNECTED: {
    			data.enforceInterface(DESCRIPTOR);
    			boolean connected = this.isConnected();
    			reply.writeNoException();
    			reply.writeInt(connected ? 1 : 0);
    			return true;
    		}
    		
    		case TRANSACTION_IS_TRACKING: {
    			data.enforceInterface(DESCRIPTOR);
    			boolean tracking 	= this.isTracking();
    			reply.writeNoException();
    			reply.writeInt(tracking ? 1 : 0);
    			return true;
    		}
    		
    		case TRANSACTION_IS_RECORDING: {
    			data.enforceInterface(DESCRIPTOR);
    			boolean recording	= this.isRecording();
    			reply.writeNoException();
    			reply.writeInt(recording ? 1 : 0);
    			return true;
    		}
    		
    		case TRANSACTION_GET_STATUS_MESSAGE: {
    			data.enforceInterface(DESCRIPTOR);
    			String statusMessage = this.getStatusMessage();
    			reply.writeNoException();
    			reply.writeString(statusMessage);
    			return true;
    		}
    		
    		case TRANSACTION_RESET: {
    			data.enforceInterface(DESCRIPTOR);
    			this.reset();
    			reply.writeNoException();
    			return true;
    		}
    		
    		case TRANSACTION_START_TRACKING: {
    			data.enforceInterface(DESCRIPTOR);
    			// The one argument, read before calling startTracking; may be null.
    			String deviceName = data.readString();
    			boolean success 	= this.startTracking(deviceName);
    			reply.writeNoException();
    			reply.writeInt(success ? 1 : 0);
    			return true;
    		}
    		
    	}
    	// Unknown codes fall through to Binder's default handling, which returns false for codes
    	// it does not know.
    	return super.onTransact(code, data, reply, flags);
    }

}
