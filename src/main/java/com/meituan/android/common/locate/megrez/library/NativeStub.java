/*
 * Static gateway to the native engine library. Every public wrapper first checks whether the
 * library has been reported as loaded and returns a neutral value without touching native code if
 * it has not: false, -1, or null depending on the method. The loaded flag starts false and is set
 * only through setNativeSoLoadedState, so SensorAPI.setSoLoadReadyState must run before any native
 * call can happen.
 */
package com.meituan.android.common.locate.megrez.library;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;
import com.meituan.android.common.locate.megrez.library.model.RotatedSensorData;
import com.meituan.android.common.locate.megrez.library.utils.MegrezLogUtils;

public class NativeStub {

   NativeStub(){
   }

   public static void destroy() {
      if(IsNativeSoLoadedOK) {
         nativeDestroy();
      }

   }

   /**
    * Returns -1.0 when the library is not loaded; otherwise it returns whatever the native side
    * reports, which can also be -1.0.
    */
   public static double getDistance() {
      double distance = -1.0D;
      if(IsNativeSoLoadedOK) {
         double nativeDistance = nativeGetDistance();
         if(nativeDistance != distance) {
            distance = nativeDistance;
         }
      }

      return distance;
   }

   public static boolean getLocation(InertialLocation location) {
      boolean result;
      if(!IsNativeSoLoadedOK) {
         result = false;
      } else {
         result = nativeGetLocation(location);
      }

      return result;
   }

   /**
    * Returns null if the library is not loaded, if the native call reports that nothing was
    * filled, or if the call throws, because any Throwable is swallowed here.
    */
   public static RotatedSensorData getRotatedSensorDataTest() {
      RotatedSensorData data = null;
      if(IsNativeSoLoadedOK) {
         RotatedSensorData candidate = new RotatedSensorData();

         try {
            boolean filled = nativeGetRotatedSensorDataTest(candidate);
            if(!filled) {
               MegrezLogUtils.d("getRotatedSensorDataTest null");
            } else {
               data = candidate;
            }
         } catch (Throwable e) {
         }
      }

      return data;
   }

   /**
    * Any Throwable from the native call is swallowed, so the result is -1 both when the library is
    * not loaded and when the call fails.
    */
   public static int getVersion() {
      int version = -1;
      if(IsNativeSoLoadedOK) {
         try {
            version = nativeGetVersion();
         } catch (Throwable e) {
         }
      }

      return version;
   }

   /**
    * nativeInitNative is called before nativeInitialEngine on every successful call, and only the
    * second call's result is returned.
    */
   public static boolean initEngine(double time, double value, int[] intParams, double[] doubleParams) {
      boolean result;
      if(!IsNativeSoLoadedOK) {
         result = false;
      } else {
         nativeInitNative();
         result = nativeInitialEngine(time, value, intParams, doubleParams);
      }

      return result;
   }

   private static native void nativeDestroy();

   private static native double nativeGetDistance();

   private static native boolean nativeGetLocation(InertialLocation location);

   private static native boolean nativeGetRotatedSensorDataTest(RotatedSensorData data);

   private static native int nativeGetVersion();

   private static native void nativeInitNative();

   private static native boolean nativeInitialEngine(double time, double value, int[] intParams, double[] doubleParams);

   private static native boolean nativeResetEngine(double time);

   private static native boolean nativeSendInertialData(double[] values, int[] types, Object[] objects, int count);

   private static native boolean nativeSetLocation(double time, InertialLocation location);

   public static boolean resetEngine(double time) {
      boolean result;
      if(!IsNativeSoLoadedOK) {
         result = false;
      } else {
         result = nativeResetEngine(time);
      }

      return result;
   }

   public static boolean sendInertialData(double[] values, int[] types, Object[] objects, int count) {
      boolean result;
      if(!IsNativeSoLoadedOK) {
         result = false;
      } else {
         result = nativeSendInertialData(values, types, objects, count);
      }

      return result;
   }

   /**
    * Package-private; outside code reaches it through Engine.setNativeSoLoadedState.
    */
   static void setNativeSoLoadedState(boolean loaded) {
      IsNativeSoLoadedOK = loaded;
   }

   public static boolean setStartLocation(double time, InertialLocation location) {
      boolean result;
      if(!IsNativeSoLoadedOK) {
         result = false;
      } else {
         result = nativeSetLocation(time, location);
      }

      return result;
   }


   private static boolean IsNativeSoLoadedOK = false;


}
