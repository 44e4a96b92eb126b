/*
 * Holds one location sample built by LocationTracker. Time, position, bearing and accuracy are
 * fixed at construction. Speed, acceleration and turn rate stay mutable so the tracker can replace
 * a bad speed and fill in derived values afterwards.
 */
package com.quamenix.apps.mobile.android.Dynomaster.gps;

public final class GpsFix
{
   /**
    * Milliseconds, since the tracker divides time differences by 1000 to get seconds.
    */
   private long time;
   private double altitude;
   private float bearing;
   private double latitude;
   private double longitude;
   private float speed;
   /**
    * In g (speed change per second over 9.80665), zero until the tracker derives it from a
    * previous fix.
    */
   private float acceleration;
   /**
    * Largest lateral acceleration in g seen since the previous fix, negated in portrait.
    */
   private float turnRate;
   private float accuracy;

   public GpsFix(long time, double altitude, float bearing, double latitude,
      double longitude, float speed, float accuracy)
   {
      this.time = time;
      this.altitude = altitude;
      this.bearing = bearing;
      this.latitude = latitude;
      this.longitude = longitude;
      this.speed = speed;
      this.acceleration = 0;
      this.turnRate = 0;
      this.accuracy = accuracy;
   }

   public final long getTime()
   {
      return this.time;
   }

   public final void setSpeed(float speed)
   {
      this.speed = speed;
   }

   public final double getAltitude()
   {
      return this.altitude;
   }

   public final void setAcceleration(float acceleration)
   {
      this.acceleration = acceleration;
   }

   public final float getBearing()
   {
      return this.bearing;
   }

   public final void setTurnRate(float turnRate)
   {
      this.turnRate = turnRate;
   }

   public final double getLatitude()
   {
      return this.latitude;
   }

   public final double getLongitude()
   {
      return this.longitude;
   }

   public final float getSpeed()
   {
      return this.speed;
   }

   public final float getAcceleration()
   {
      return this.acceleration;
   }

   public final float getTurnRate()
   {
      return this.turnRate;
   }

   public final float getAccuracy()
   {
      return this.accuracy;
   }
}
