/*
 * Location service: start and stop continuous updates, a one-shot getLocation through a callback,
 * and a cached fix. EVENT_ON_LOCATION_CHANGE is the event string declared for location changes.
 */
package com.meituan.banma.csi.service.basic;

import android.support.annotation.Nullable;

import com.meituan.banma.csi.annotation.CsiCallBack;
import com.meituan.banma.csi.annotation.CsiMethod;
import com.meituan.banma.csi.annotation.CsiParam;
import com.meituan.banma.csi.annotation.ICsi;
import com.meituan.banma.csi.base.CsiCallback;
import com.meituan.banma.csi.bean.CsiLocation;
import com.meituan.banma.csi.utils.ServiceUtils;

public interface ILbs extends ICsi {
    String TAG = "ILbs";
    ILbs sInstance = (ILbs) ServiceUtils.getService(ICsi.class, TAG);

    String EVENT_ON_LOCATION_CHANGE = "onLocationChange";

    @CsiMethod
    void startLocationUpdate();

    @CsiMethod
    void stopLocationUpdate();

    /**
     * Only forceRequest has a default, "false". highAccuracyExpireTime and the scene token must be
     * supplied.
     */
    @CsiMethod
    void getLocation(
            @CsiParam(name = "highAccuracyExpireTime") int highAccuracyExpireTime,
            @CsiParam(name = "sceneToken") String token,
            @CsiParam(defaultValue = "false", name = "forceRequest") boolean forceRequest,
            @CsiCallBack CsiCallback<CsiLocation> callback);

    @Nullable
    CsiLocation getLocationCache();
}
