/*
 * Describes one location-update request: how often the listener should be called and whether
 * tracking starts automatically or from a caller-supplied position. AutoStartMode and
 * ManualStartMode are shortcuts that fix the mode flag, and a ManualStartMode needs a
 * StartLocation. SensorAPI.requestUpdate calls checkValid and accepts the request only if it
 * passes.
 */
package com.meituan.android.common.locate.megrez.library;

import android.location.Location;

import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class RequestConfig {
   public RequestConfig() {
      this.isAutoMode = false;
   }

   public RequestConfig(boolean isAutoMode, long callbackInterval, RequestConfig.StartLocation startLocation) {
      this.isAutoMode = false;
      this.isAutoMode = isAutoMode;
      this.callbackInterval = callbackInterval;
      this.mStartLocation = startLocation;
   }

   /**
    * A negative interval is rejected, while zero is allowed. Auto mode needs nothing more. Manual
    * mode also needs a non-null StartLocation that passes its own check; for example, interval
    * 1000 with auto mode is valid, but interval 1000 with manual mode and a null start location is
    * not.
    */
   public boolean checkValid() {
      boolean valid = false;
      if(this.callbackInterval < 0L) {
         MegrezLogUtils.d("exception:interval too short");
      } else {
         if(!this.isAutoMode) {
            if(this.mStartLocation == null) {
               MegrezLogUtils.d("exception:not valid force mode params");
               return valid;
            }

            if(!this.mStartLocation.checkValid()) {
               return valid;
            }
         }

         valid = true;
      }

      return valid;
   }

   public long getCallbackInterval() {
      return this.callbackInterval;
   }

   public RequestConfig.StartLocation getStartLocation() {
      return this.mStartLocation;
   }

   public boolean isAutoMode() {
      return this.isAutoMode;
   }

   public void setAutoMode(boolean isAutoMode) {
      this.isAutoMode = isAutoMode;
   }

   public void setCallbackInterval(long callbackInterval) {
      this.callbackInterval = callbackInterval;
   }

   public void setStartLocation(RequestConfig.StartLocation startLocation) {
      this.mStartLocation = startLocation;
   }

   private long callbackInterval;
   private boolean isAutoMode;
   private RequestConfig.StartLocation mStartLocation;

   /**
    * Auto mode always has a null start location, which checkValid accepts.
    */
   public static class AutoStartMode extends RequestConfig {
      public AutoStartMode(long callbackInterval) {
         super(true, callbackInterval, (RequestConfig.StartLocation)null);
      }
   }

   /**
    * Validity depends on the start location passed in; a null one makes checkValid fail.
    */
   public static class ManualStartMode extends RequestConfig {
      public ManualStartMode(long callbackInterval, RequestConfig.StartLocation startLocation) {
         super(false, callbackInterval, startLocation);
      }
   }

   /**
    * Starting position for manual mode. Cep defaults to 1.0, speed to 0.0, and the remaining
    * fields to 0.0, so a default-constructed instance fails checkValid until latitude and
    * longitude are set.
    */
   public static class StartLocation {
      double altitude;
      double cep = 1.0D;
      double heading;
      double latitude;
      double longitude;
      double speed = 0.0D;

      public StartLocation() {
      }

      public StartLocation(double latitude, double longitude, double altitude, double heading, double cep, double speed) {
         this.latitude = latitude;
         this.longitude = longitude;
         this.heading = heading;
         this.altitude = altitude;
         this.cep = cep;
         this.speed = speed;
      }

      /**
       * Only latitude, longitude and altitude are taken from the Location; heading, cep and speed
       * come from the arguments.
       */
      @Deprecated
      public StartLocation(Location location, double heading, double cep, double speed) {
         this(location.getLatitude(), location.getLongitude(), location.getAltitude(), heading, cep, speed);
      }

      /**
       * Heading must lie between -180 and 180 inclusive, and latitude and longitude must both be
       * non-zero. A heading of 190 fails, and so does any point with latitude exactly 0.0. Because
       * the bounds are written as negated comparisons, a NaN heading passes.
       */
      public boolean checkValid() {
         boolean valid;
         if(!(this.heading < -180.0D) && !(this.heading > 180.0D) && this.latitude != 0.0D && this.longitude != 0.0D) {
            valid = true;
         } else {
            valid = false;
         }

         return valid;
      }

      public double getAltitude() {
         return this.altitude;
      }

      public double getCep() {
         return this.cep;
      }

      public double getHeading() {
         return this.heading;
      }

      public double getLatitude() {
         return this.latitude;
      }

      public double getLongitude() {
         return this.longitude;
      }

      public double getSpeed() {
         return this.speed;
      }

      public void setAltitude(double altitude) {
         this.altitude = altitude;
      }

      public void setCep(double cep) {
         this.cep = cep;
      }

      public void setHeading(double heading) {
         this.heading = heading;
      }

      public void setLatitude(double latitude) {
         this.latitude = latitude;
      }

      public void setLongitude(double longitude) {
         this.longitude = longitude;
      }

      public void setSpeed(double speed) {
         this.speed = speed;
      }
   }
}
