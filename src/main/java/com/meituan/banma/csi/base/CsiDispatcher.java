package com.meituan.banma.csi.base;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.csi.utils.ScreenOnCalculator;

/**
 * Hands CSI requests to their service implementations. init starts what the CSI services rely
 * on: the Activity tracking, the process foreground state and the screen-on time.
 */
public class CsiDispatcher {
    public static void init(Application application) {
        CsiActivityManager.getInstance().register(application);
        CsiProcessLifecycleModel.getInstance().init(application);
        ScreenOnCalculator.getInstance().init(application);
        Logger.info("CsiDispatcher", "init");
    }

    public static <T> void dispatch(@NonNull CsiRequest request, @Nullable CsiCallback<T> callback) {
        request.getCall().execute(callback);
    }
}
