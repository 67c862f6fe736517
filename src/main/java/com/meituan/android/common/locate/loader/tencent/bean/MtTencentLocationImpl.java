/*
 * Adapts a location object, held as a plain Object, to the MtTencentLocation interface by calling
 * its no-argument getters by name through reflection. Every getter goes through invokeMethod,
 * which looks the method up on the object's own class and invokes it, or logs and returns null on
 * any exception. Each getter then maps null to a default (an empty string, zero, or null for the
 * Bundle) and otherwise casts the result to its declared type. getPoiList also wraps each element
 * of the returned list in MtTencentPoiImpl, so POIs are read the same reflective way. Nothing is
 * cached: every call repeats the lookup and the invocation.
 */
package com.meituan.android.common.locate.loader.tencent.bean;

import android.os.Bundle;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MtTencentLocationImpl implements MtTencentLocation {
    /**
     * The wrapped location object, set once in the constructor and read by every getter, so its
     * runtime class decides which methods can be found.
     */
    private Object mTencentLocation;

    /**
     * No null check here: a null object makes every later lookup throw NullPointerException inside
     * invokeMethod, which is caught there, so each getter returns its default.
     */
    public MtTencentLocationImpl(Object tencentLocation) {
        this.mTencentLocation = tencentLocation;
    }

    /**
     * getDeclaredMethod finds only no-argument methods declared on the object's exact runtime
     * class, not inherited ones, and setAccessible is never called. Each failure is logged with
     * this class's simple name and the exception message before null is returned, so callers
     * cannot tell a failure from a method that really returned null.
     */
    private Object invokeMethod(String methodName) {
        try {
            Method method = mTencentLocation.getClass().getDeclaredMethod(methodName);
            Object invokeObj = method.invoke(mTencentLocation);
            return invokeObj;
        } catch (NoSuchMethodException e) {
            LocateLogUtil.log2Logan(MtTencentLocationImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (IllegalAccessException e) {
            LocateLogUtil.log2Logan(MtTencentLocationImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (InvocationTargetException e) {
            LocateLogUtil.log2Logan(MtTencentLocationImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (Exception e) {
            LocateLogUtil.log2Logan(MtTencentLocationImpl.class.getSimpleName() + ":" + e.getMessage());
        }
        return null;
    }

    @Override
    public float getAccuracy() {
        Object obj = invokeMethod("getAccuracy");
        if (obj == null) return 0;
        // The cast unboxes the result, so the reflected method must return a Float; any other type
        // throws ClassCastException here, outside invokeMethod's try, and reaches the caller. The
        // same holds for every getter's cast below.
        return (Float) obj;
    }

    @Override
    public String getAddress() {
        Object obj = invokeMethod("getAddress");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public double getAltitude() {
        Object obj = invokeMethod("getAltitude");
        if (obj == null) return 0;
        return (double) obj;
    }

    @Override
    public Integer getAreaStat() {
        Object obj = invokeMethod("getAreaStat");
        if (obj == null) return 0;
        // Although the return type is the boxed Integer, a missing value still comes back as 0,
        // never null.
        return (Integer) obj;
    }

    @Override
    public float getBearing() {
        Object obj = invokeMethod("getBearing");
        if (obj == null) return 0;
        return (float) obj;
    }

    @Override
    public String getCity() {
        Object obj = invokeMethod("getCity");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getCityCode() {
        Object obj = invokeMethod("getCityCode");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getCityPhoneCode() {
        Object obj = invokeMethod("getCityPhoneCode");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public int getCoordinateType() {
        Object obj = invokeMethod("getCoordinateType");
        if (obj == null) return 0;
        return (int) obj;
    }

    @Override
    public double getDirection() {
        Object obj = invokeMethod("getDirection");
        if (obj == null) return 0;
        return (double) obj;
    }

    @Override
    public String getDistrict() {
        Object obj = invokeMethod("getDistrict");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public long getElapsedRealtime() {
        Object obj = invokeMethod("getElapsedRealtime");
        if (obj == null) return 0;
        return (long) obj;
    }

    @Override
    public Bundle getExtra() {
        Object obj = invokeMethod("getExtra");
        // Unlike the other getters, a missing extra yields null rather than an empty Bundle.
        if (obj == null) return null;
        return (Bundle) obj;
    }

    @Override
    public int getGPSRssi() {
        Object obj = invokeMethod("getGPSRssi");
        if (obj == null) return 0;
        return (int) obj;
    }

    @Override
    public String getIndoorBuildingFloor() {
        Object obj = invokeMethod("getIndoorBuildingFloor");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getIndoorBuildingId() {
        Object obj = invokeMethod("getIndoorBuildingId");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public int getIndoorLocationType() {
        Object obj = invokeMethod("getIndoorLocationType");
        if (obj == null) return 0;
        return (int) obj;
    }

    @Override
    public double getLatitude() {
        Object obj = invokeMethod("getLatitude");
        if (obj == null) return 0;
        return (double) obj;
    }

    @Override
    public double getLongitude() {
        Object obj = invokeMethod("getLongitude");
        if (obj == null) return 0;
        return (double) obj;
    }

    @Override
    public String getName() {
        Object obj = invokeMethod("getName");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getNation() {
        Object obj = invokeMethod("getNation");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public List<MtTencentPoi> getPoiList() {
        Object obj = invokeMethod("getPoiList");
        // Null, a non-List result and an empty list all yield null rather than an empty list; for
        // example, three source POIs give a new ArrayList of three MtTencentPoiImpl wrappers in
        // the same order.
        if (obj instanceof List && ((List) obj).size() > 0) {
            List<MtTencentPoi> poiList = new ArrayList<>();
            for (Object tencentPoi : (List) obj) {
                // Elements are wrapped without checks, so a null element becomes a wrapper whose
                // getters all return defaults.
                MtTencentPoi poi = new MtTencentPoiImpl(tencentPoi);
                poiList.add(poi);
            }
            return poiList;
        }
        return null;
    }

    @Override
    public String getProvider() {
        Object obj = invokeMethod("getProvider");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getProvince() {
        Object obj = invokeMethod("getProvince");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public float getSpeed() {
        Object obj = invokeMethod("getSpeed");
        if (obj == null) return 0;
        return (float) obj;
    }

    @Override
    public String getStreet() {
        Object obj = invokeMethod("getStreet");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getStreetNo() {
        Object obj = invokeMethod("getStreetNo");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public long getTime() {
        Object obj = invokeMethod("getTime");
        if (obj == null) return 0;
        return (long) obj;
    }

    @Override
    public String getTown() {
        Object obj = invokeMethod("getTown");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getVillage() {
        Object obj = invokeMethod("getVillage");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public int isMockGps() {
        // The flag is returned as an int, so the reflected method must return an Integer; a
        // Boolean result would fail the cast.
        Object obj = invokeMethod("isMockGps");
        if (obj == null) return 0;
        return (int) obj;
    }
}
