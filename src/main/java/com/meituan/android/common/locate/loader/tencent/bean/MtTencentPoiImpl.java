/*
 * Adapts a POI object, held as a plain Object, to the MtTencentPoi interface by calling its
 * no-argument getters by name through reflection, in the same way as MtTencentLocationImpl. Each
 * getter calls invokeMethod, maps a null result to an empty string or zero, and otherwise casts it
 * to its declared type; nothing is cached between calls.
 */
package com.meituan.android.common.locate.loader.tencent.bean;

import com.meituan.android.common.locate.platform.logs.LocateLogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MtTencentPoiImpl implements MtTencentPoi {
    /**
     * Set once by the constructor and may be null, for instance from a null list element, in which
     * case every getter returns its default.
     */
    private Object mTencentPoi;

    public MtTencentPoiImpl(Object tencentPoi) {
        this.mTencentPoi = tencentPoi;
    }

    /**
     * Any failure, including a missing or inaccessible method or a NullPointerException on a null
     * object, is logged with this class's simple name and turns into null.
     */
    private Object invokeMethod(String methodName) {
        try {
            Method method = mTencentPoi.getClass().getDeclaredMethod(methodName);
            Object invokeObj = method.invoke(mTencentPoi);
            return invokeObj;
        } catch (NoSuchMethodException e) {
            LocateLogUtil.log2Logan(MtTencentPoiImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (IllegalAccessException e) {
            LocateLogUtil.log2Logan(MtTencentPoiImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (InvocationTargetException e) {
            LocateLogUtil.log2Logan(MtTencentPoiImpl.class.getSimpleName() + ":" + e.getMessage());
        } catch (Exception e) {
            LocateLogUtil.log2Logan(MtTencentPoiImpl.class.getSimpleName() + ":" + e.getMessage());
        }
        return null;
    }

    @Override
    public String getAddress() {
        Object obj = invokeMethod("getAddress");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getCatalog() {
        Object obj = invokeMethod("getCatalog");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public String getDirection() {
        Object obj = invokeMethod("getDirection");
        if (obj == null) return "";
        return (String) obj;
    }

    @Override
    public double getDistance() {
        Object obj = invokeMethod("getDistance");
        if (obj == null) return 0;
        // The result must be a Double; a different boxed type throws ClassCastException to the
        // caller, since the cast is outside the try.
        return (double) obj;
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
    public String getUid() {
        Object obj = invokeMethod("getUid");
        if (obj == null) return "";
        return (String) obj;
    }
}
