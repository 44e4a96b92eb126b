/*
 * Declares the GPS service operations that can be called across processes: clients register
 * callback objects, query the device list and status flags, reset the service, and start tracking
 * a named device; every call may fail with RemoteException.
 */
package com.quamenix.apps.mobile.android.gps.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IRemoteGPSService extends IInterface {
	
	public void registerCallback(IRemoteGPSServiceCallback callback) throws RemoteException;
	public void unregisterCallback(IRemoteGPSServiceCallback callback) throws RemoteException;
	public List getDeviceList() throws RemoteException;
	public boolean isGpsEnabled() throws RemoteException;
	public boolean isConnected() throws RemoteException;
	public boolean isTracking() throws RemoteException;
	public boolean isRecording() throws RemoteException;
	public String getStatusMessage() throws RemoteException;
	public void reset() throws RemoteException;
	public boolean startTracking(String deviceName ) throws RemoteException;
}
