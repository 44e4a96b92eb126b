/*
 * Stand-in for the Bluetooth GPS add-on, another app (package
 * com.quamenix.apps.mobile.android.addon.bluetooth.GPS) whose service the logger binds with the
 * action com.quamenix.apps.mobile.android.GPS_SERVICE. This is the service's binder: it keeps the
 * registered callbacks, lists its paired devices, and on startTracking with a paired device feeds
 * the fixes of the track it is given to every callback, one each interval on its own thread,
 * stamped from the time tracking started; when the track is over, the device is lost (status 4).
 * Each track row is in the order LocationTracker reads onLocationUpdate: time offset (ms),
 * altitude (m), bearing (deg), latitude, longitude, speed (m/s), accuracy (m), satellites. What
 * goes wrong is told through onStatusChanged2 with the add-on's codes; Bluetooth switched off and
 * the add-on busy recording are told by isConnected and isRecording. In Robolectric tests it is
 * installed through ShadowPackageManager and bound through
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent.
 */
package com.quamenix.apps.mobile.android.addon.bluetooth.GPS;

import com.quamenix.apps.mobile.android.gps.ipc.IRemoteGPSServiceCallback;
import com.quamenix.apps.mobile.android.gps.ipc.RemoteGPSServiceStub;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GpsService extends RemoteGPSServiceStub {

	public static final String PACKAGE = "com.quamenix.apps.mobile.android.addon.bluetooth.GPS";
	public static final String ACTION = "com.quamenix.apps.mobile.android.GPS_SERVICE";

	/** Status codes of the add-on, as the logger's LoggerErrorDialogTask reads them. */
	public static final int STATUS_DEVICE_NOT_PAIRED = 2, STATUS_BLUETOOTH_UNSUPPORTED = 3, STATUS_CONNECTION_LOST = 4,
			STATUS_NO_PAIRED_DEVICES = 6;

	private final List<IRemoteGPSServiceCallback> callbacks = new CopyOnWriteArrayList<IRemoteGPSServiceCallback>();
	private final List<String> pairedDevices;
	private final List<double[]> track;
	private final long interval;
	private boolean bluetoothSupported = true;
	private boolean bluetoothOn = true;
	private boolean recording = false;
	private String device;
	private volatile Thread feeder;

	public GpsService(List<String> pairedDevices, List<double[]> track, long interval) {
		this.pairedDevices = pairedDevices;
		this.track = track;
		this.interval = interval;
	}

	/** The phone's Bluetooth: missing, or present and switched on or off. */
	public void setBluetooth(boolean supported, boolean on) {
		bluetoothSupported = supported;
		bluetoothOn = on;
	}

	/** The add-on busy recording a track of its own. */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public IBinder asBinder() {
		return this;
	}

	public void registerCallback(IRemoteGPSServiceCallback callback) {
		if (callback != null) callbacks.add(callback);
	}

	public void unregisterCallback(IRemoteGPSServiceCallback callback) {
		for (IRemoteGPSServiceCallback registered : callbacks) {
			if (callback != null && registered.asBinder() == callback.asBinder()) callbacks.remove(registered);
		}
	}

	public List getDeviceList() {
		return new ArrayList<String>(pairedDevices);
	}

	public boolean isGpsEnabled() {
		return isTracking();
	}

	public boolean isConnected() {
		return bluetoothOn;
	}

	public boolean isTracking() {
		return feeder != null;
	}

	public boolean isRecording() {
		return recording;
	}

	public String getStatusMessage() {
		return isTracking() ? "Tracking " + device : bluetoothOn ? "Ready" : "Bluetooth is off";
	}

	public void reset() {
		Thread running = feeder;
		feeder = null;
		if (running != null) running.interrupt();
	}

	public boolean startTracking(String deviceName) {
		int status = !bluetoothSupported ? STATUS_BLUETOOTH_UNSUPPORTED : pairedDevices.isEmpty() ? STATUS_NO_PAIRED_DEVICES
				: !pairedDevices.contains(deviceName) ? STATUS_DEVICE_NOT_PAIRED : -1;
		if (status >= 0) {
			tellStatus(status);
			return false;
		}
		device = deviceName;
		final long start = System.currentTimeMillis();
		feeder = new Thread("GPS add-on feeder") {
			@Override
			public void run() {
				try {
					for (double[] fix : track) {
						Thread.sleep(interval);
						if (feeder != this) return;
						for (IRemoteGPSServiceCallback callback : callbacks) {
							try {
								callback.onLocationUpdate(start + (long) fix[0], fix[1], (float) fix[2], fix[3], fix[4], (float) fix[5], (float) fix[6], (int) fix[7]);
							} catch (RemoteException e) {
								callbacks.remove(callback);
							}
						}
					}
					if (feeder == this) tellStatus(STATUS_CONNECTION_LOST);
				} catch (InterruptedException e) {
					// reset
				}
				if (feeder == this) feeder = null;
			}
		};
		feeder.start();
		return true;
	}

	private void tellStatus(int status) {
		for (IRemoteGPSServiceCallback callback : callbacks) {
			try {
				callback.onStatusChanged2(status);
			} catch (RemoteException e) {
				callbacks.remove(callback);
			}
		}
	}
}
