/*
 * Watches activity lifecycle and foreground/background changes for the whole process, passes
 * lifecycle events on to registered ActivityLifecycleListener objects, and keeps a session id and
 * an activity count. The lazily created singleton only receives events after register2 has
 * registered it with AppBus for activity callbacks and background/foreground notices. The created
 * and started callbacks together raise activityCount once for each activity start. Returning to
 * the foreground after a long enough time in the background starts a new session and resets the
 * count. Weak references hold the most recently started activity and, separately, a fragment that
 * callers can set.
 */
package com.meituan.metrics.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.sys.SysStatisticsManager;
import com.meituan.metrics.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleMonitor implements
        Application.ActivityLifecycleCallbacks,
        AppBus.OnBackgroundUIListener,
        AppBus.OnForegroundUIListener {
    private static ActivityLifecycleMonitor instance = null;
    public static String pageName = "";


    private WeakReference<Activity> currentActivityRef = new WeakReference<>(null);

    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starting at -1 makes the first activity count as 0: onActivityCreated raises it to 0 and
     * sets created, then onActivityStarted only clears the flag. A later activity that is created
     * gives 1, and a restart without creation adds one more.
     */
    private int activityCount = -1;
    private long lastBackgroundTime;
    private String sessionId;
    private boolean created = false;
    private boolean registered = false;
    private WeakReference<Object> fragmentRef;

    private ActivityLifecycleMonitor() {
        // sessionId is still null when the constructor runs, so every instance begins with a fresh
        // random UUID.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    /**
     * Double-checked locking creates the instance on the first call, and later calls return that
     * same object.
     */
    public static ActivityLifecycleMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleMonitor.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleMonitor();
                }
            }
        }
        return instance;
    }

    public void register2() {
        // The registered flag makes repeated calls do nothing, so AppBus never holds this object
        // twice.
        if (!registered) {
            AppBus.getInstance().register((Application.ActivityLifecycleCallbacks) this);
            AppBus.getInstance().register((AppBus.OnBackgroundListener) this, false);
            AppBus.getInstance().register((AppBus.OnForegroundListener) this, false);
            registered = true;
        }
    }


    public void addListener(ActivityLifecycleListener l) {
        if (l == null) {
            return;
        }
        listeners.add(l);
    }

    public void removeListener(ActivityLifecycleListener l) {
        listeners.remove(l);
    }

    public void setFragment(Object fragmentObj) {
        // Only framework or support-library fragments are stored; any other object, including
        // null, is ignored and the earlier reference is kept.
        if(fragmentObj instanceof Fragment || fragmentObj instanceof android.support.v4.app.Fragment){
            this.fragmentRef = new WeakReference<>(fragmentObj);
        }

    }


    public void clearFragment(){
        this.fragmentRef = null;
    }



    public Object getFragment(){
        if(fragmentRef == null) return null;
        return fragmentRef.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The created flag tells the matching onActivityStarted not to count this activity a
        // second time.
        activityCount++;
        created = true;
        SysStatisticsManager.getInstance().onActivityCreated();

        if(activity != null){
            if(listeners != null && listeners.size() > 0)
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityCreated3(activity);
            }
        }


    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivityRef = new WeakReference<>(activity);
        // A start without a preceding create, such as an activity coming back from the stopped
        // state, is counted here.
        if (!created) {
            activityCount++;
        } else {
            created = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(listeners != null && listeners.size() > 0)
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResumed3(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(listeners != null && listeners.size() > 0)
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityPaused3(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(listeners != null && listeners.size() > 0)
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStopped3(activity);
        }

        // The reference is cleared only if the stopped activity is still the current one, so a
        // newer activity that started first keeps its reference.
        if (currentActivityRef != null && currentActivityRef.get() == activity) {
            currentActivityRef = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if(activity != null){
            if (listeners != null && listeners.size() > 0)
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onActivityDestroyed3(activity);
                }
        }
    }

    @Override
    public void onForeground() {
        // start a new session after more than 30 seconds in the background
        if(TextUtils.isEmpty(sessionId) || (lastBackgroundTime > 0 && TimeUtil.currentTimeMillisSNTP() - lastBackgroundTime > 30 * 1000)) {
            // Example: backgrounded at 100000 ms and foregrounded at 131000 ms gives 31000 >
            // 30000, so a new id is made and the count restarts at -1, as on a cold start.
            sessionId = UUID.randomUUID().toString();
            activityCount = -1;
        }
    }

    @Override
    public void onBackground() {
        // Uses the same SNTP-based clock that onForeground compares against.
        lastBackgroundTime = TimeUtil.currentTimeMillisSNTP();
    }

    public int getActivityCount() {
        return activityCount;
    }


    public String getSessionId() {
        return sessionId;
    }
}
