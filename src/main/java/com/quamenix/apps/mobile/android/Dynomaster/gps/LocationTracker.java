/*
 * Turns location reports into GpsFix objects and passes them to registered FixListeners. Reports
 * come from the platform GPS provider through onLocationChanged or from a bound remote GPS service
 * through onLocationUpdate; start picks one from the app settings and stop undoes that choice
 * using the bound flag. Each fix gets an acceleration from its speed change against lastFix. It
 * also gets the largest lateral acceleration that onSensorChanged collected from accelerometer and
 * magnetometer events since the last fix, which is kept in pendingTurn. Use create, addListener,
 * then start, and stop when done.
 */
package com.quamenix.apps.mobile.android.Dynomaster.gps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.IBinder;

import com.quamenix.apps.mobile.android.Dynomaster.DynoUtils;
import com.quamenix.apps.mobile.android.Dynomaster.geometry.Interpolator;
import com.quamenix.apps.mobile.android.Dynomaster.settings.AppSettings;
import com.quamenix.apps.mobile.android.Dynomaster.settings.SettingOption;
import com.quamenix.apps.mobile.android.gps.ipc.IRemoteGPSService;
import com.quamenix.apps.mobile.android.gps.ipc.RemoteGPSServiceCallbackStub;
import com.quamenix.apps.mobile.android.gps.ipc.RemoteGPSServiceStub;

import java.util.ArrayList;
import java.util.Iterator;

public final class LocationTracker
   extends RemoteGPSServiceCallbackStub
   implements ServiceConnection, SensorEventListener, LocationListener
{
   /**
    * Construction time, reported to the remote service through getTimestamp.
    */
   private long startTime = System.currentTimeMillis();
   /**
    * Called in the order added, on whatever thread delivers the fix or status.
    */
   private ArrayList listeners = new ArrayList();

   private Sensor accelerometer;
   private Sensor magnetometer;
   private LocationManager locationManager;
   private SensorManager sensorManager;
   private Context context;
   private IRemoteGPSService remoteService;
   private GpsFix lastFix;
   private boolean hasFix = false;
   /**
    * Sixteen floats (4x4) so the android.opengl.Matrix helpers can operate on it.
    */
   private float[] rotationMatrix = new float[16];
   private SensorEvent accelEvent;
   private SensorEvent magneticEvent;
   /**
    * Captured in start so the turn-rate sign does not change if the device rotates mid-session.
    */
   private int orientation;
   /**
    * Written by onSensorChanged, read and reset to 0 each time a fix is built.
    */
   private float pendingTurn;
   /**
    * Gates dispatch only: fixes that arrive while stopped still update lastFix and hasFix.
    */
   private boolean running = false;
   /**
    * True once the remote path is chosen, so stop unbinds instead of removing location updates.
    */
   private boolean bound = false;

   private void dispatchFix(GpsFix fix)
   {
      // dispatch a fix
      for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();)
         ((FixListener) iterator.next()).onFixChanged(fix);
   }

   private void dispatchStatus(int status)
   {
      // dispatch a status
      for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();)
         ((FixListener) iterator.next()).onStatusChanged(status);
   }

   @Override
   public final long getTimestamp()
   {
      return this.startTime;
   }

   @Override
   public final void onStatusChanged2(int status)
   {
      this.dispatchStatus(status);
   }

   /**
    * Remote-service path, with the same acceleration rule as onLocationChanged but without the
    * speed correction.
    */
   @Override
   public final void onLocationUpdate(long time, double altitude,
      float bearing, double latitude, double longitude, float speed, float accuracy, int status)
   {
      // build a fix object
      GpsFix fix =
         new GpsFix(time, altitude, bearing, latitude, longitude, speed, accuracy);

      if (this.lastFix != null)
      {
         // compute time delta
         float dt = (fix.getTime() - this.lastFix.getTime()) / 1000f;
         // compute acceleration
         float s = fix.getSpeed() - this.lastFix.getSpeed();
         // Example: speeds 10 then 20 with dt 1.0 give 10 / 9.80665, about 1.02 g.
         float acceleration = (s / dt) / 9.80665f;

         // take last_fix as fallback
         if (Float.isNaN(acceleration) || Float.isInfinite(acceleration))
            acceleration = this.lastFix.getAcceleration();
         fix.setAcceleration(acceleration);
      }

      // set turn rate based on last measured turn
      synchronized (this)
      {
   	  if (orientation == Configuration.ORIENTATION_PORTRAIT)
   		  fix.setTurnRate(-this.pendingTurn);
   	  else
           fix.setTurnRate(this.pendingTurn);
      this.pendingTurn = 0;

      // update info and dispatch
      this.lastFix = fix;
      this.hasFix = true;
      }
      // Listeners are called outside the lock.
      if (this.running) this.dispatchFix(fix);
   }

   public final void addListener(FixListener listener)
   {
      this.listeners.add(listener);
   }

   /**
    * Registers sensors, then either asks the platform for GPS updates or binds the add-on service.
    */
   public final void start()
   {
	  // lock started orientation
      orientation = context.getResources().getConfiguration().orientation;

      // connect to sensors
      this.sensorManager.registerListener(this, this.accelerometer, 2);
      this.sensorManager.registerListener(this, this.magnetometer, 2);

      // bluetooth has gone and reverted to internal
      if (AppSettings.getInstance(context).getGpsMode() == SettingOption.GPSMode_Bluetooth && !DynoUtils.isPackageInstalled(context, "com.quamenix.apps.mobile.android.addon.bluetooth.GPS"))
       	  AppSettings.getInstance(context).setGpsMode(SettingOption.GPSMode_Internal);
      
      if (AppSettings.getInstance(context).getGpsMode() == SettingOption.GPSMode_Internal)
         // connect to location manager
         this.locationManager.requestLocationUpdates("gps", 0, 0, this);
      else
      {
         // connect to bluetooth service
         Intent intent =
            new Intent("com.quamenix.apps.mobile.android.GPS_SERVICE");
         intent.setPackage("com.quamenix.apps.mobile.android.addon.bluetooth.GPS");
         // Binding completes later in onServiceConnected, which sets remoteService.
         context.bindService(intent, this, 1);
         // Set before the connection completes, so stop still unbinds if onServiceConnected never
         // runs.
         this.bound = true;
      }
   	  this.running = true;
   }

   public final void stop()
   {
      // disconnect from sensors
      this.sensorManager.unregisterListener(this);

      // disconnect from location manager
      if (!this.bound)
      {    
    	 this.locationManager.removeUpdates(this);
      }
      else
      {    
         // remoteService is null before the connection completes or after a disconnect. In that
         // case no remote call is made.
         if (remoteService != null)
         {
        	// stop bluetooth service
        	try { remoteService.reset(); } catch(Throwable x) { x.printStackTrace(); }
        	  
        	// disconnect from bluetooth service
        	try 
        	{ 
        	   remoteService.unregisterCallback(this);
        	} 
        	catch(Throwable x) { x.printStackTrace(); }
         }         
         // Unbinds whether or not the remote calls above ran or threw.
         context.unbindService(this);
         this.bound = false;
         remoteService = null;
      }
      this.running = false;
   }

   @Override
   public final void onAccuracyChanged(Sensor arg0, int arg1)
   {
   }

   @Override
   public final void onLocationChanged(Location location)
   {      
      // ignore bogus initial speed
      if (location.getSpeed() > 100 && this.lastFix == null)
         location.setSpeed(0);

      // build a fix object
      GpsFix fix =
         new GpsFix(location.getTime(), location.getAltitude(),
            location.getBearing(), location.getLatitude(), location
               .getLongitude(), location.getSpeed(), location.getAccuracy());

      if (this.lastFix != null)
      {
         // compute time delta
         float dt = (fix.getTime() - this.lastFix.getTime()) / 1000.0f;
         
         // Speeds above 100 or at most 0 are replaced by distance over time; e.g. a distance of 50
         // over dt 2.0 gives 25.
         if (fix.getSpeed() > 100 || fix.getSpeed() <= 0)
         {
        	 // fall back to computed speed
        	 float s = (float)(Interpolator.distance(fix.getLatitude(), fix.getLongitude(), lastFix.getLatitude(), lastFix.getLongitude()) / dt);
        	 // A dt of 0 makes the division NaN or infinite, so the previous speed is kept.
        	 if (Float.isNaN(s) || Float.isInfinite(s))
                 s = this.lastFix.getSpeed();
        	 fix.setSpeed(s);
         }
         
         // compute acceleration
         float acceleration =
            ((fix.getSpeed() - this.lastFix.getSpeed()) / dt)
               / 9.80665f;

         // take last_fix as fallback
         if (Float.isNaN(acceleration) || Float.isInfinite(acceleration))
            acceleration = this.lastFix.getAcceleration();
         fix.setAcceleration(acceleration);
      }

      // set turn rate based on last measured turn
   	  if (orientation == Configuration.ORIENTATION_PORTRAIT)
   		  fix.setTurnRate(-this.pendingTurn);
   	  else
           fix.setTurnRate(this.pendingTurn);

      // Cleared so the next fix only reflects sensor samples taken after this one.
      this.pendingTurn = 0;

      // update info and dispatch
      this.lastFix = fix;
      this.hasFix = true;
      if (this.running) this.dispatchFix(fix);
   }

   @Override
   public final void onProviderDisabled(String arg0)
   {
   }

   @Override
   public final void onProviderEnabled(String arg0)
   {
   }

   /**
    * Only accelerometer events compute anything; magnetometer events are stored for the next
    * accelerometer event. Both readings and at least one fix are needed, because the bearing comes
    * from lastFix.
    */
   @Override
   public final synchronized void onSensorChanged(SensorEvent event)
   {
      if (event.sensor == this.accelerometer)
      {
         this.accelEvent = event;

         // attempt to grab turn rate between location fixes
         if (this.magneticEvent != null)
         {
            // get rotation matrix
            SensorManager.getRotationMatrix(this.rotationMatrix,
               null, this.accelEvent.values, this.magneticEvent.values);

            // compute values
            if (this.hasFix)
            {
               // inverse of rotation
               float[] m = new float[16];
               // A rotation matrix is orthogonal, so its transpose is its inverse.
               Matrix.transposeM(m, 0, this.rotationMatrix, 0);

               // raw acceleration
               float acc[] = new float[16];
               // acc[3] stays 0, so no translation part enters the multiplication.
               acc[0] = this.accelEvent.values[0];
               acc[1] = this.accelEvent.values[1];
               acc[2] = this.accelEvent.values[2];
               
               // rotate to absolute lateral acceleration (ignoring up/down)
               float x[] = new float[16];
               // multiplyMV uses only the first four elements; the rest of x stays 0.
               Matrix.multiplyMV(x, 0, m, 0, acc, 0);

               //  rotate by the last fix bearing
               float y[] = new float[16];
               // x is passed as a matrix whose other columns are zero, so y[0] comes out as x[0]
               // times the cosine of the bearing in degrees; a bearing of 60 halves it.
               Matrix.rotateM(y, 0, x, 0, lastFix.getBearing(), 0, 0, 1);
          
               //  convert to g
               float turnRate = y[0] / 9.80665f;
               // Keeps the largest magnitude with its sign; samples 0.2, -0.5 and 0.3 leave -0.5.
               if (Math.abs(turnRate) > Math.abs(this.pendingTurn)) { this.pendingTurn = turnRate; }
            }
         }
      }
      else
      {
        if (event.sensor == this.magnetometer) { this.magneticEvent = event; }
      }
   }

   /**
    * Private; callers go through create.
    */
   private LocationTracker(Context ctx)
   {
      // get services
      locationManager = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
      this.sensorManager = (SensorManager)ctx.getSystemService(Context.SENSOR_SERVICE);

      // get sensor handles
      this.accelerometer = this.sensorManager.getDefaultSensor(1);
      this.magnetometer = this.sensorManager.getDefaultSensor(2);
      this.context = ctx;
   }

   public static LocationTracker create(Context ctx)
   {
      return new LocationTracker(ctx);
   }

   /**
    * Registers this as the callback, then does nothing more if the service is already tracking.
    * Otherwise it checks recording, the connection and the paired device in that order and either
    * starts tracking or dispatches a status. Any exception from these remote calls dispatches
    * status 0.
    */
   @Override
   public final void onServiceConnected(ComponentName comp, IBinder binder)
   {
     remoteService = RemoteGPSServiceStub.asInterface(binder);
     if (remoteService != null)
     {
    	try 
    	{
    	  remoteService.registerCallback(this);
    	  if (remoteService.isTracking())
    		  ;
    	  else
    		if (remoteService.isRecording())
    		  // tracker is busy recording
    		  this.dispatchStatus(5);
    		else
    		  if (remoteService.isConnected())
    		  {
    	    	 String deviceAddress = AppSettings.getInstance(context).getBluetoothGPS();
    	         if (deviceAddress != null)
    	    	     remoteService.startTracking(deviceAddress);
    	         else
    	        	// not paired to bluetooth
    	    	    this.dispatchStatus(2); 
    	      }
    	      else
    	        // bluetooth not enabled
    	        this.dispatchStatus(1);
    	} 
    	catch(Throwable x) 
    	{
    	  // bluetooth issue
    	  x.printStackTrace();
    	  this.dispatchStatus(0); 
    	}
     }
   }

   @Override
   public final void onServiceDisconnected(ComponentName comp)
   {
      // bound stays true, so stop still unbinds but makes no remote calls.
      remoteService = null;
   }

   @Override
   public final void onStatusChanged(String arg0, int arg1, Bundle arg2)
   {
   }

}
