/*
 * Holds an Activity and an optional extra object through weak references, and findTarget returns
 * whichever one is an instance of the requested type, checking the Activity first.
 */
package com.meituan.metrics;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有Activity，以及根据需要扩展的一个用户对象，需要的时候注入，不需要的时候为null（不影响后续功能）
 */
public class WeakTargetHolder {
    private WeakReference<Activity> activityRef;
    private WeakReference<Object> objectRef;

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setObject(Object object) {
        objectRef = new WeakReference<>(object);
    }

    public WeakTargetHolder(Activity activity) {
        setActivity(activity);
    }

    // 先在Activity中查找，再在用户对象中查找指定类型的实例
    public <T> T findTarget(Class<T> classType) {
        Activity activity = activityRef.get();
        if (activity != null && classType.isAssignableFrom(activity.getClass())) {
            return (T) activity;
        }

        // objectRef stays null until setObject is called, and a collected target also reads as
        // null, so either case falls through to the final null.
        Object usrObj = objectRef != null ? objectRef.get() : null;
        if (usrObj != null && classType.isAssignableFrom(usrObj.getClass())) {
            return (T) usrObj;
        }

        return null;
    }

}
