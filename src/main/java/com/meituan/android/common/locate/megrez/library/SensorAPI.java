/*
 * Public entry point for the inertial location library. The caller reports the native library load
 * result through setSoLoadReadyState, then calls init, which builds the Engine, checks hardware
 * and the library, initialises the native engine and only then creates the single SensorAPI
 * instance. After that, location requests are registered and removed through a RequestManager, and
 * the nested Debug class exposes listeners, log hooks and native diagnostics.
 */
package com.meituan.android.common.locate.megrez.library;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.android.common.locate.megrez.library.flooddetect.FloorRecogEngine;
import com.meituan.android.common.locate.megrez.library.gps.GpsDetectorProvider;
import com.meituan.android.common.locate.megrez.library.gps.algo.GNSSModelApply;
import com.meituan.android.common.locate.megrez.library.model.SensorConfig;
import com.meituan.android.common.locate.megrez.library.request.RequestListener;
import com.meituan.android.common.locate.megrez.library.request.RequestManager;
import com.meituan.android.common.locate.megrez.library.sensor.Barometers;
import com.meituan.android.common.locate.megrez.library.sensor.ErrorProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorConfigProvider;
import com.meituan.android.common.locate.megrez.library.sensor.SensorDataConsumer;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class SensorAPI {
   private SensorAPI() {
      this.requestManager = new RequestManager();
   }

   public static SensorAPI getInstance() {
      return sInstance;
   }

   /**
    * Steps run in a fixed order: create the Engine, check the core sensors, check the reported
    * library state, then initialise the native engine. Hardware problems raise
    * UnsupportedHardwareException, and a missing or failing library raises SoNotReadyException. A
    * false result from the native initialisation leaves isInited unset, so a later call tries
    * again. Once init has succeeded, repeated calls return true at once.
    */
   public static synchronized boolean init(Context context, Looper looper) throws SensorAPI.UnsupportedHardwareException, SensorAPI.SoNotReadyException {
      boolean result;
      if(isInited) {
         result = true;
      } else {
         Engine.ensureInit(context, looper);
         Engine engine = Engine.getInstance();
         if(!engine.isCoreSensorAvailable()) {
            throw new SensorAPI.UnsupportedHardwareException();
         }

         // If no failure message was recorded, the exception says that the load state was never
         // reported; otherwise it carries the recorded message.
         if(!isSoLoadedOK) {
            if(TextUtils.isEmpty(SoLoadFailedMsg)) {
               throw new SensorAPI.SoNotReadyException("you should call method setSoHasLoadReady if you has load so dynamically");
            }

            throw new SensorAPI.SoNotReadyException(SoLoadFailedMsg);
         }

         // Any Throwable from the native call, such as a link error, is turned into
         // SoNotReadyException.
         try {
            result = engine.initNativeEngine();
         } catch (Throwable e) {
            throw new SensorAPI.SoNotReadyException("ensureInit so not complete");
         }

         if(!result) {
            result = false;
         } else {
            // The floor recognition engine and the SensorAPI instance are created only after the
            // native engine has initialised successfully.
            GpsDetectorProvider.ensureInit(context, looper);
            FloorRecogEngine.init();
            sInstance = new SensorAPI();
            isInited = true;
            result = true;
         }
      }

      return result;
   }

   /**
    * True only after init has completed, when both the flag and the instance are set.
    */
   public static boolean isReady() {
      boolean ready;
      if(isInited && sInstance != null) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   /**
    * Must be called before init. It updates the library state both here and in NativeStub through
    * Engine.
    */
   public static void setSoLoadReadyState(boolean soLoadedOK, String failedMsg) {
      isSoLoadedOK = soLoadedOK;
      Engine.setNativeSoLoadedState(soLoadedOK);
      SoLoadFailedMsg = failedMsg;
   }

   public float getAltitude() {
      return Barometers.getAltitude();
   }

   /**
    * True only if the RequestManager reports that it removed at least one registration; a null
    * listener returns false.
    */
   public boolean removeUpdate(RequestListener listener) {
      boolean removed;
      if(listener == null) {
         removed = false;
      } else if(this.requestManager.remove(listener) > 0) {
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   /**
    * A null config, a null listener or a config that fails checkValid is rejected, and the method
    * returns false without registering anything.
    */
   public boolean requestUpdate(RequestConfig config, RequestListener listener) {
      boolean added = false;
      if(config == null) {
         MegrezLogUtils.d("exception:config null");
      } else if(listener == null) {
         MegrezLogUtils.d("exception:listener null");
      } else if(config.checkValid()) {
         this.requestManager.add(config, listener);
         added = true;
      }

      return added;
   }

   public String toString() {
      return this.requestManager.toString();
   }

   public static final int LAUNCH_MODE_AUTO = 1;
   public static final int LAUNCH_MODE_FORCE = 2;
   private static String SoLoadFailedMsg;
   private static SensorAPI sInstance;
   private static boolean isInited = false;
   private static boolean isSoLoadedOK = false;
   private RequestManager requestManager;

   /**
    * Diagnostic hooks. They are static and reach the shared singletons directly, not through a
    * SensorAPI instance.
    */
   public static class Debug {
      public Debug() {
      }

      public static void addDebugLogHandler(MegrezLogUtils.LogHandler handler) {
         MegrezLogUtils.setLogHandler(handler);
      }

      public static void addMegrezErrorListener(ErrorProvider.ErrorHappenListener listener) {
         ErrorProvider.addListener(listener);
      }

      public static boolean addMegrezErrorListener(Object listener) {
         return ErrorProvider.addListener(listener);
      }

      public static void addMegrezLogListener(LogInfoProvider.Listener listener) {
         LogInfoProvider.addListener(listener);
      }

      /**
       * Returns false when the Engine has not been created yet, which happens before the first
       * init call.
       */
      public static boolean addRotatedSensorDataListener(SensorDataConsumer.RotatedSensorDataListener listener) {
         boolean added;
         Engine engine;
         if((engine = Engine.getInstance()) == null) {
            added = false;
         } else {
            engine.getSensorDataConsumer().addRotatedSensorDataListener(listener);
            added = true;
         }

         return added;
      }

      /**
       * Any Throwable from the native call is logged and turned into -1.0, the same value
       * NativeStub returns when the library is not loaded.
       */
      public static double getDistance() {
         double distance;
         try {
            distance = NativeStub.getDistance();
         } catch (Throwable e) {
            MegrezLogUtils.log(e);
            distance = -1.0D;
         }

         return distance;
      }

      public static GNSSModelApply.GNSSModelValue getGNSSModelValue() {
         return GNSSModelApply.getModelValue();
      }

      /**
       * Requires a successful init, because getInstance returns null before then.
       */
      public static String getInnerState() {
         return SensorAPI.getInstance().toString();
      }

      public static int getMegrezSoVersion() {
         return NativeStub.getVersion();
      }

      public static SparseArray<SensorConfig> getSensorConfigs() {
         return SensorConfigProvider.getSensorConfigs();
      }

      public static void removeDebugLogHandler() {
         MegrezLogUtils.setLogHandler((MegrezLogUtils.LogHandler)null);
      }

      public static void removeMegrezErrorListener(Object listener) {
         ErrorProvider.removeListener(listener);
      }

      public static void removeMegrezLogListener(LogInfoProvider.Listener listener) {
         LogInfoProvider.removeListener(listener);
      }

      public static boolean removeRotatedSensorDataListener(SensorDataConsumer.RotatedSensorDataListener listener) {
         boolean removed;
         Engine engine;
         if((engine = Engine.getInstance()) == null) {
            removed = false;
         } else {
            engine.getSensorDataConsumer().removeRotatedSensorDataListener(listener);
            removed = true;
         }

         return removed;
      }

      public static void setLogEnable(boolean enable) {
         MegrezLogUtils.setLogEnable(enable);
      }
   }

   /**
    * Raised by init when the native library is reported as not loaded or its initialisation
    * throws.
    */
   public static class SoNotReadyException extends Exception {
      public SoNotReadyException(String message) {
         super(message);
      }
   }

   /**
    * Raised by init when the Engine reports that core sensors are not available.
    */
   public static class UnsupportedHardwareException extends Exception {
   }
}
