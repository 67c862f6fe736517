/*
 * Wraps a native inertial-navigation engine and a SensorCore behind one shared instance, so
 * callers can start dead reckoning from a known position, read back fused locations and query
 * barometric altitude. Construction creates the SensorCore and makes sure the GPS detector
 * provider exists. Start, stop and native initialisation go through the SensorCore, while version,
 * reset and destroy go straight to NativeStub. Timestamps passed downstream are seconds since boot
 * from SystemClock.elapsedRealtime, so they keep counting through device sleep and ignore
 * wall-clock changes.
 */
package com.meituan.android.common.locate.megrez.library;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.megrez.library.gps.AbsGpsDetector;
import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.sensor.Barometers;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorCore;
import com.meituan.android.common.locate.megrez.library.sensor.SensorDataConsumer;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class Engine {
   public Engine(Context context, Looper looper) {
      this.sensorCore = new SensorCore(context, looper);
      GpsDetectorProvider.ensureInit(context, looper);
   }

   /**
    * Creates the shared engine only on the first call and ignores the arguments afterwards. The
    * method has no lock of its own; SensorAPI.init reaches it from inside a synchronized method.
    */
   public static void ensureInit(Context context, Looper looper) {
      if(sInstance == null) {
         sInstance = new Engine(context, looper);
      }

   }

   /**
    * Converts boot-relative milliseconds to fractional seconds; for example 123456 ms becomes
    * 123.456.
    */
   private static double getCurrentTimeInSecond() {
      return (double)SystemClock.elapsedRealtime() / 1000.0D;
   }

   public static Engine getInstance() {
      return sInstance;
   }

   public static int getNativeSoVersion() {
      return NativeStub.getVersion();
   }

   /**
    * Same as reset(double), stamped with the current boot-relative time in seconds.
    */
   public static boolean reset() {
      return NativeStub.resetEngine(getCurrentTimeInSecond());
   }

   public static boolean reset(double timeInSecond) {
      return NativeStub.resetEngine(timeInSecond);
   }

   public static void setNativeSoLoadedState(boolean loaded) {
      NativeStub.setNativeSoLoadedState(loaded);
   }

   public void destroyEngine() {
      NativeStub.destroy();
   }

   public float getAltitude() {
      return Barometers.getAltitude();
   }

   /**
    * When the sensor core is not running, the GPS-based inertial location from GpsDetectorProvider
    * is returned unchanged. Otherwise a fresh InertialLocation is filled by the native engine,
    * then marked with any pending ErrorProvider error and given a barometric height.
    */
   public InertialLocation getLocation() {
      InertialLocation location;
      if(!this.sensorCore.isStarted()) {
         location = GpsDetectorProvider.getInstance().getInertLocationByGps();
      } else {
         location = new InertialLocation();
         boolean locationOk = NativeStub.getLocation(location);
         if(!locationOk) {
            MegrezLogUtils.d("EnginegetLocation NOT OK!");
         }

         if(ErrorProvider.isExceptionHappend()) {
            location.setExceptionHappend(true);
            location.setExceptionReason(ErrorProvider.getReasonCode());
         }

         // A height of exactly 0.0 is treated as unset and replaced by the barometer altitude.
         if(location.getHeight() == 0.0D) {
            location.setHeight(Barometers.getAltitude());
         }

         // The error flag and height are still applied first, but a failed native read makes the
         // method return null.
         if(!locationOk) {
            location = null;
         }
      }

      return location;
   }

   public SensorDataConsumer getSensorDataConsumer() {
      return this.sensorCore.getSensorDataConsumer();
   }

   public boolean initNativeEngine() {
      return this.initNativeEngine(getCurrentTimeInSecond());
   }

   public boolean initNativeEngine(double timeInSecond) {
      return this.sensorCore.initNativeEngine(timeInSecond);
   }

   public boolean isCoreSensorAvailable() {
      return this.sensorCore.isCoreSensorAvailable();
   }

   public boolean isEngineStarted() {
      return this.sensorCore.isStarted();
   }

   public void setMockMode(boolean mockMode) {
      this.sensorCore.setMockMode(mockMode);
   }

   /**
    * The InertialLocation constructor takes cep before heading, so the arguments are passed in a
    * different order from this method's parameters. The start time is the current boot-relative
    * second.
    */
   public boolean start(double latitude, double longitude, double altitude, double heading, double cep, double speed) {
      MegrezLogUtils.d("Enginestartlat" + latitude + "lng" + longitude + "heading" + heading + "speed" + speed);
      return this.sensorCore.start(getCurrentTimeInSecond(), new InertialLocation(latitude, longitude, altitude, cep, heading, speed));
   }

   /**
    * This is the only start overload that is synchronized. It lets the caller supply the start
    * time instead of using the current one.
    */
   public synchronized boolean start(double timeInSecond, Location location, double heading, double cep, double speed) {
      return this.sensorCore.start(timeInSecond, new InertialLocation(location, heading, cep, speed));
   }

   /**
    * Copies latitude, longitude and altitude out of the Location and delegates to the six-value
    * overload, so the start time is the current one.
    */
   public boolean start(Location location, double heading, double cep, double speed) {
      return this.start(location.getLatitude(), location.getLongitude(), location.getAltitude(), heading, cep, speed);
   }

   public boolean startBarometersAlone() {
      return this.sensorCore.startBarometersAlone();
   }

   /**
    * Stops the sensor core, stamped with the current boot-relative time.
    */
   public void stop() {
      this.sensorCore.stop(getCurrentTimeInSecond());
   }

   public boolean stopBarometersAlone() {
      return this.sensorCore.stopBarometersAlone();
   }

   private static final String TAG = "Engine";
   private static Engine sInstance;
   private AbsGpsDetector passiveGpsLocProvider;
   private SensorCore sensorCore;
}
