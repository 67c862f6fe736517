package com.meituan.android.common.unionid.oneid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.uuid.GetUUID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The union id of this install: the device id, kept in the "oneid" storage channel once known, so
 * it stays the same for the life of the install. Callbacks asked for before it is known are
 * answered when it is.
 */
public class OneIdHandler {

    private static final String CHANNEL = "oneid";
    private static final String KEY_ONE_ID = "one_id";

    private static volatile OneIdHandler sInstance;

    private final Context context;
    private final List<IOneIdCallback> pending = new CopyOnWriteArrayList<>();
    private volatile String oneId;
    private volatile boolean lifecycleRegistered;

    private OneIdHandler(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static OneIdHandler getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OneIdHandler.class) {
                if (sInstance == null) {
                    sInstance = new OneIdHandler(context);
                }
            }
        }
        return sInstance;
    }

    private CIPStorageCenter storage() {
        return CIPStorageCenter.instance(context, CHANNEL);
    }

    /**
     * Loads the stored id, or makes it from the device id and stores it.
     */
    public synchronized void init() {
        if (!TextUtils.isEmpty(oneId)) {
            return;
        }
        String stored = storage().getString(KEY_ONE_ID, "");
        if (TextUtils.isEmpty(stored)) {
            stored = GetUUID.getInstance().getUUID(context);
            if (!TextUtils.isEmpty(stored)) {
                storage().setString(KEY_ONE_ID, stored);
            }
        }
        oneId = stored;
        if (!TextUtils.isEmpty(oneId)) {
            for (IOneIdCallback callback : pending) {
                pending.remove(callback);
                callback.call(oneId);
            }
        }
    }

    public void getOneId(IOneIdCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            if (TextUtils.isEmpty(oneId)) {
                pending.add(callback);
                init();
                return;
            }
        }
        callback.call(oneId);
    }

    /**
     * Makes sure the id is known once an activity of the app is created; with refreshEveryTime
     * the stored id is read again on each creation.
     */
    public void registerActivityLifecycleCallback(Application application, final boolean refreshEveryTime) {
        if (application == null || lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (refreshEveryTime) {
                    synchronized (OneIdHandler.this) {
                        oneId = null;
                    }
                }
                init();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
