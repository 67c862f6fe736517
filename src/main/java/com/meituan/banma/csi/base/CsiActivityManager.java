/*
 * Tracks activities through Application lifecycle callbacks, which start only once register is
 * called. It keeps weak references to the last resumed activity, the one resumed before it and a
 * stack of created activities, and getAvailableActivity tries them in that order, the stack only
 * when config allows. It also holds onActivityResult callbacks per activity keyed by request code,
 * removed after they run; when an activity with pending callbacks saves state, they are parked
 * under its toString name and moved to the recreated instance in onActivityCreated.
 */
package com.meituan.banma.csi.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meituan.banma.base.common.TaskRunner;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.csi.config.CsiBaseClientConfigModel;
import com.meituan.banma.csi.utils.ActivityUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Random;
import java.util.Stack;
import java.util.WeakHashMap;

public class CsiActivityManager {

    private static final String TAG = "CsiActivityManager";

    private static CsiActivityManager INSTANCE = new CsiActivityManager();

    @Nullable
    private WeakReference<Activity> currentActivity;

    @Nullable
    private WeakReference<Activity> previousActivity;

    /**
     * Pushed on every create and pruned on destroy or when a lookup meets a cleared reference; the
     * top is the most recently created activity still tracked.
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<WeakReference<Activity>>();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            try {
                // The push also happens for recreated activities, before callback restoration, so
                // the stack follows creation order.
                activityStack.push(new WeakReference<Activity>(activity));
                String activityName = activity.toString();
                if (savedInstanceState == null) {
                    Logger.print(TAG, "onActivityCreated, 页面：" + activityName);
                } else {
                    //重建Activity，将callbacks移植到新Activity
                    Logger.print(TAG, "onActivityCreated, 页面被重建：" + activityName);
                    // The bundle holds the old instance's toString name written during state
                    // saving; its parked callbacks are reattached to the new instance and the
                    // parking entry is removed so it is used once.
                    String lastActivityName = savedInstanceState.getString(KEY_BUNDLE_LAST_ACTIVITY);
                    if (!TextUtils.isEmpty(lastActivityName)) {
                        SparseArray<ActivityResultCallback> restoredCallbacks = savedCallbacks.get(lastActivityName);
                        if (restoredCallbacks != null) {
                            activityCallbacks.put(activity, restoredCallbacks);
                            savedCallbacks.remove(lastActivityName);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.print(TAG, e);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            Logger.print(TAG, "onActivityStarted, 页面：" + activity);
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Each resume shifts the old current into previous; resuming the same activity twice
            // makes both refer to it.
            previousActivity = currentActivity;
            currentActivity = new WeakReference<>(activity);
            Logger.print(TAG, "onActivityResumed, 页面：" + activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            Logger.print(TAG, "onActivityPaused, 页面：" + activity);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            Logger.print(TAG, "onActivityStopped, 页面：" + activity);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            try {
                String activityName = activity.toString();
                Logger.print(TAG, "onActivitySaveInstanceState, 页面：" + activityName);
                SparseArray<ActivityResultCallback> callbacks = activityCallbacks.get(activity);
                // Only activities with pending callbacks are parked, so the name marker in
                // outState appears only when there is something to restore.
                if (callbacks != null && callbacks.size() > 0) {
                    outState.putString(KEY_BUNDLE_LAST_ACTIVITY, activityName);
                    savedCallbacks.put(activityName, callbacks);
                }
            } catch (Exception e) {
                Logger.print(TAG, e);
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            Logger.print(TAG, "onActivityDestroyed, 页面：" + activity);
            // Callbacks of the destroyed instance are dropped here; any parked during state saving
            // stay reachable through savedCallbacks.
            activityCallbacks.remove(activity);
            try {
                // Walks from the top down, discarding cleared references on the way, and stops at
                // the first entry equal to the destroyed activity. Example: stack [A, B(cleared),
                // C] with A destroyed: C is kept, B and A are removed.
                final ListIterator<WeakReference<Activity>> iter = activityStack.listIterator(activityStack.size());
                while (iter.hasPrevious()) {
                    final WeakReference<Activity> ref = iter.previous();
                    if (ref.get() == null) {
                        Logger.print(TAG, "onActivityDestroyed, remove from mActivityStack 空引用");
                        iter.remove();
                    } else if (ref.get().equals(activity)) {
                        Logger.print(TAG, "onActivityDestroyed, remove from mActivityStack 页面：" + activity);
                        iter.remove();
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.print(TAG, "onActivityDestroyed remove from mActivityStack exception: " + e.toString());
            }
        }
    };

    public interface ActivityResultCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private static final String KEY_BUNDLE_LAST_ACTIVITY = "KEY_BUNDLE_LAST_ACTIVITY";
    /**
     * Weak keys let an entry disappear once its activity is garbage collected; each value maps
     * request code to callback.
     */
    private final WeakHashMap<Activity, SparseArray<ActivityResultCallback>> activityCallbacks = new WeakHashMap<Activity, SparseArray<ActivityResultCallback>>();
    // 页面重建时用于恢复Callbacks的缓存，恢复后清除
    private final HashMap<String, SparseArray<ActivityResultCallback>> savedCallbacks = new HashMap<String, SparseArray<ActivityResultCallback>>();

    private CsiActivityManager() {}

    public static CsiActivityManager getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivity == null) {
            return null;
        }
        Activity activity = currentActivity.get();
        // A referenced activity is returned only if ActivityUtil.isAvailable accepts it; otherwise
        // null.
        return ActivityUtil.isAvailable(activity) ? activity : null;
    }

    @Nullable
    public Activity getAvailableActivity() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            return currentActivity;
        }
        String activityName = "";
        // The previous activity is tried only when the current one is still referenced but was
        // rejected above; a cleared or never-set current goes straight to the stack step.
        if (this.currentActivity != null && this.currentActivity.get() != null) {
            activityName = this.currentActivity.get().getClass().getSimpleName();
            if (this.previousActivity != null) {
                Activity previousActivity = this.previousActivity.get();
                if (ActivityUtil.isAvailable(previousActivity)) {
                    Logger.print(TAG, "当前" + activityName + "即将被关闭，使用上一层的" + previousActivity.getClass().getSimpleName());
                    return previousActivity;
                }
            }
        }
        // Config value 0 enables the stack search; any other value ends the lookup with null.
        if (CsiBaseClientConfigModel.getInstance().getClientConfig().findActivityWithStackDegrade == 0) {
            return getActivityFromStack();
        } else {
            return null;
        }
    }

    @Nullable
    private Activity getActivityFromStack() {
        Logger.print(TAG, "getAvailableActivityFromStack");
        // Top-down search returning the newest activity that passes isAvailable, removing cleared
        // references it passes over; an empty stack gives null.
        final ListIterator<WeakReference<Activity>> iter = activityStack.listIterator(activityStack.size());
        while (iter.hasPrevious()) {
            final WeakReference<Activity> ref = iter.previous();
            if (ref.get() == null) {
                Logger.print(TAG, "getAvailableActivityFromStack, remove from mActivityStack 空引用");
                iter.remove();
            } else {
                Activity activity = ref.get();
                if (ActivityUtil.isAvailable(activity)) {
                    Logger.print(TAG, "getAvailableActivityFromStack: " + activity.getClass().getSimpleName());
                    return activity;
                }
            }
        }
        return null;
    }

    private Random random = new Random();

    /**
     * 获取下一个 Activity RequestCode
     *
     * @return requestCode
     */
    public int nextRequestCode() {
        // nextInt(1000) yields 0 to 999, so codes fall in 1000 to 1999; draws are random, so two
        // calls can return the same code.
        return 1000 + random.nextInt(1000);
    }

    /**
     * 添加 Activity ResultCallback
     *
     * @param activity    Activity实例（不可为空）
     * @param requestCode requestCode
     * @param callback    callback
     */
    public void addResultCallback(final Activity activity, final int requestCode, final ActivityResultCallback callback) {
        // A null activity or callback registers nothing.
        if (activity == null || callback == null) {
            return;
        }
        // The store runs inside a Runnable handed to TaskRunner.post rather than directly in this
        // call.
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                putResultCallback(activity, requestCode, callback);
            }
        });
    }

    /**
     * Creates the per-activity array on first use; registering the same request code again
     * replaces the earlier callback.
     */
    private void putResultCallback(Activity activity, int requestCode, ActivityResultCallback callback) {
        SparseArray<ActivityResultCallback> callbacks = activityCallbacks.get(activity);
        if (callbacks == null) {
            callbacks = new SparseArray<ActivityResultCallback>();
            activityCallbacks.put(activity, callbacks);
        }
        callbacks.put(requestCode, callback);
    }

    /**
     * 分发给 ResultCallback，分发后移除该 callback
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Each early return covers an unmatched result: no callbacks at all, none for this
            // activity, or none for this request code.
            if (activityCallbacks.isEmpty()) {
                return;
            }
            final SparseArray<ActivityResultCallback> callbacks = activityCallbacks.get(activity);
            if (null == callbacks || callbacks.size() == 0) {
                return;
            }
            final ActivityResultCallback callback = callbacks.get(requestCode);
            if (null == callback) {
                return;
            }
            callback.onActivityResult(resultCode, data);
            // Removal follows a normal return from the callback, which makes each registration
            // one-shot.
            callbacks.remove(requestCode);
        } catch (Exception e) {
            Logger.print(TAG, e);
        }
    }

    /**
     * Returns "" for a null intent; otherwise the "resultData" string extra, which is null when
     * absent.
     */
    public static String getResultData(Intent data) {
        if (data != null) {
            return data.getStringExtra("resultData");
        }
        return "";
    }
}
