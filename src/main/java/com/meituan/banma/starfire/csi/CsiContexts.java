package com.meituan.banma.starfire.csi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.meituan.banma.csi.CsiActivities;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.starfire.MainApplication;

/**
 * The context the CSI services act in: the available Activity, else the application.
 */
class CsiContexts {

    static Context context() {
        Activity activity = CsiActivities.getAvailableActivity();
        return activity != null ? activity : MainApplication.getInstance();
    }

    static Activity activity() throws CsiException {
        Activity activity = CsiActivities.getAvailableActivity();
        if (activity == null) {
            throw CsiException.NO_AVAILABLE_ACTIVITY;
        }
        return activity;
    }

    /**
     * For the methods that declare no CsiException: the dispatcher answers an internal error.
     */
    static Activity requireActivity() {
        Activity activity = CsiActivities.getAvailableActivity();
        if (activity == null) {
            throw new IllegalStateException(CsiException.NO_AVAILABLE_ACTIVITY.msg);
        }
        return activity;
    }

    static void start(Intent intent) {
        Context context = context();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
