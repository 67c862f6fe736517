package com.sankuai.meituan.arbiter.hook;

import android.app.Activity;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

import java.lang.reflect.Field;

/**
 * Stand-in for the arbiter hook library's chainable instrumentation: an {@link Instrumentation}
 * that subclasses override, with the start overloads older platforms had (no options bundle, a
 * fragment or an activity with a user as the target), each passed on to the platform's own one;
 * ArbiterHook keeps the registered ones.
 */
public class MTInstrumentation extends Instrumentation {

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode) {
        return execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode) {
        return execStartActivity(who, contextThread, token, target, intent, requestCode, null);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode, Bundle options) {
        return execStartActivity(who, contextThread, token, fragmentWho(target), intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        return execStartActivity(who, contextThread, token, (String) null, intent, requestCode, options, user);
    }

    /** The id a fragment's results are routed back by; null (results go to the activity) when unknown. */
    private static String fragmentWho(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        try {
            Field field = Fragment.class.getDeclaredField("mWho");
            field.setAccessible(true);
            return (String) field.get(fragment);
        } catch (Exception e) {
            return null;
        }
    }
}
