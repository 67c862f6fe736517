/*
 * Instrumentation added to ArbiterHook that wraps activity starts and Activity and Application
 * lifecycle calls in PerfTracer spans. Each execStartActivity overload opens a span, lets
 * interceptWidgetDebug consume or rewrite the intent, records the start time and then delegates to
 * the parent. Widget debugging stores a check-update URL per appId in default shared preferences
 * and later puts it back into non-debug widget intents. One shared instance holds the registration
 * flag and the time of the last delegated start.
 */
package com.meituan.msc.dev.aop;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;

import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

public class DevInstrumentation extends MTInstrumentation {

    /**
     * Process-wide instance, so the registered flag and lastStartTime are shared by every caller.
     */
    private static final DevInstrumentation INSTANCE = new DevInstrumentation();

    public static DevInstrumentation getInstance() {
        return INSTANCE;
    }

    /**
     * Becomes true after the first register call, so later calls return without adding a second
     * hook.
     */
    private boolean registered = false;
    /**
     * Wall-clock milliseconds of the latest start handed to the parent; it stays -1 until then,
     * and starts consumed by widget debugging never change it.
     */
    private long lastStartTime = -1;

    /**
     * Only the first call adds this instance to ArbiterHook; the flag is set after the add
     * succeeds.
     */
    public void register() {
        if (registered) {
            return;
        }
        ArbiterHook.addMTInstrumentation(this);
        registered = true;
    }

    /**
     * When interceptWidgetDebug returns true the launch is consumed: null is returned, the parent
     * is never called and no activity starts, while the finally block still ends the span.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode) {
        try {
            // The span argument is the target's class, or null when the start has no target.
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", (target != null ? target.getClass() : null));
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            // The time is taken before delegating, so it marks the moment just before the real
            // start.
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * Same flow as the Activity overload, for starts issued from a Fragment.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", (target != null ? target.getClass() : null));
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * Same flow as the Activity overload, with the options bundle passed through.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", (target != null ? target.getClass() : null));
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * Returns true only for a widget intent carrying isWidgetDebug. In that case its data URI, or
     * else its extras converted to a string, is saved as that appId's check-update URL, the URL
     * count is reset and a global flag is set. For a widget intent without isWidgetDebug while the
     * flag is set, a saved non-empty URL replaces the intent's data. Every other case, including
     * any Throwable, returns false, so the start goes on.
     */
    private boolean interceptWidgetDebug(Context ctx, Intent intent) {
        try {
            // Intents without a data URI pass through untouched.
            if (intent != null && intent.getData() != null) {
                if (IntentUtils.getBooleanExtra(intent, "isWidget", false)) {
                    boolean isWidgetDebug = IntentUtils.getBooleanExtra(intent, "isWidgetDebug", false);
                    String appId = IntentUtils.getStringExtra(intent, "appId");
                    SharedPreferences defaultSharedPreferences = MSCEnvHelper.getDefaultSharedPreferences();
                    if (isWidgetDebug) {
                        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                        Uri param = intent.getData();
                        if (param != null && param.toString().length() > 0) {
                            // Keys are built per appId, e.g. appId "abc" writes
                            // widget_debug_check_update_url_abc.
                            editor.putString("widget_debug_check_update_url_" + appId, param.toString());
                        } else if (intent.getExtras() != null) {
                            editor.putString("widget_debug_check_update_url_" + appId, ConversionUtil.fromBundle(intent.getExtras()).toString());
                        }
                        // The per-app URL count starts again at 0 each time debugging is turned
                        // on.
                        editor.putInt("widget_debug_url_count_" + appId, 0);
                        // This flag is global, not per app, so afterwards every widget launch
                        // looks up the stored URL for its own appId.
                        editor.putBoolean("isWidgetDebug", true);
                        editor.apply();
                        // The cast needs the starting context to be an Activity; otherwise the
                        // exception is caught below and false is returned, with the preferences
                        // already saved.
                        SnackbarBuilder.make((Activity) ctx, "已开启Widget调试!", -1).setGravity(Gravity.CENTER).setMode(1).show();
                        return true;
                    } else if (defaultSharedPreferences.getBoolean("isWidgetDebug", false)) {
                        String mischeduledCheckUpdateUrl = defaultSharedPreferences.getString("widget_debug_check_update_url_" + appId, null);
                        if (!TextUtils.isEmpty(mischeduledCheckUpdateUrl)) {
                            // Rewrites the caller's intent in place before the parent starts it.
                            intent.setData(Uri.parse(mischeduledCheckUpdateUrl));
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are logged and swallowed, so a failure here does not block the launch.
            MSCLogger.error("[MSCDevInstrumentation@interceptStartActivityIfWidgetDebugging]", e);
        }
        return false;
    }

    /**
     * Fragment target with an options bundle; same flow as above.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Fragment target,
                                            Intent intent, int requestCode, Bundle options) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", (target != null ? target.getClass() : null));
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * Adds the target user to the Activity overload; same flow as above.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options, UserHandle user) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", (target != null ? target.getClass() : null));
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * String-target overloads log the target string itself, not a class, as the span argument.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options, UserHandle user) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", target);
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * String target without a user; same flow as the other overloads.
     */
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        try {
            PerfTracer.beginSpan("Activity#execStartActivity").addArg("target", target);
            if (interceptWidgetDebug(who, intent)) {
                return null;
            }
            markStartTime(who, intent);
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        } finally {
            PerfTracer.endSpan("Activity#execStartActivity");
        }
    }

    /**
     * Each lifecycle hook below puts the parent call between begin and end spans named after the
     * callback and tagged with the activity or application class.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        PerfTracer.beginSpan("Activity#onCreate").addArg("class", activity.getClass());
        super.callActivityOnCreate(activity, icicle);
        PerfTracer.endSpan("Activity#onCreate");
    }

    /**
     * Variant carrying persistent state; traced under the same span name as the plain onCreate.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        PerfTracer.beginSpan("Activity#onCreate").addArg("class", activity.getClass());
        super.callActivityOnCreate(activity, icicle, persistentState);
        PerfTracer.endSpan("Activity#onCreate");
    }

    /**
     * finish has no activity to tag, so its span has no argument.
     */
    @Override
    public void finish(int resultCode, Bundle results) {
        PerfTracer.beginSpan("Activity#finish");
        super.finish(resultCode, results);
        PerfTracer.endSpan("Activity#finish");
    }

    /**
     * Traces Application.onCreate, tagged with the application class.
     */
    @Override
    public void callApplicationOnCreate(Application app) {
        PerfTracer.beginSpan("Application#OnCreate").addArg("class", app.getClass());
        super.callApplicationOnCreate(app);
        PerfTracer.endSpan("Application#OnCreate");
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        PerfTracer.beginSpan("Activity#OnDestroy").addArg("class", activity.getClass());
        super.callActivityOnDestroy(activity);
        PerfTracer.endSpan("Activity#OnDestroy");
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        PerfTracer.beginSpan("Activity#OnRestoreInstanceState").addArg("class", activity.getClass());
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState);
        PerfTracer.endSpan("Activity#OnRestoreInstanceState");
    }

    /**
     * The persistable variant shares the span name of the plain restore hook.
     */
    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        PerfTracer.beginSpan("Activity#OnRestoreInstanceState").addArg("class", activity.getClass());
        super.callActivityOnRestoreInstanceState(activity, savedInstanceState, persistentState);
        PerfTracer.endSpan("Activity#OnRestoreInstanceState");
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState) {
        PerfTracer.beginSpan("Activity#OnPostCreate").addArg("class", activity.getClass());
        super.callActivityOnPostCreate(activity, savedInstanceState);
        PerfTracer.endSpan("Activity#OnPostCreate");
    }

    /**
     * Shares the span name with the two-argument post-create hook.
     */
    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        PerfTracer.beginSpan("Activity#OnPostCreate").addArg("class", activity.getClass());
        super.callActivityOnPostCreate(activity, savedInstanceState, persistentState);
        PerfTracer.endSpan("Activity#OnPostCreate");
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        PerfTracer.beginSpan("Activity#OnStart").addArg("class", activity.getClass());
        super.callActivityOnStart(activity);
        PerfTracer.endSpan("Activity#OnStart");
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        PerfTracer.beginSpan("Activity#OnRestart").addArg("class", activity.getClass());
        super.callActivityOnRestart(activity);
        PerfTracer.endSpan("Activity#OnRestart");
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        PerfTracer.beginSpan("Activity#OnResume").addArg("class", activity.getClass());
        super.callActivityOnResume(activity);
        PerfTracer.endSpan("Activity#OnResume");
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        PerfTracer.beginSpan("Activity#OnStop").addArg("class", activity.getClass());
        super.callActivityOnStop(activity);
        PerfTracer.endSpan("Activity#OnStop");
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        PerfTracer.beginSpan("Activity#OnSaveInstanceState").addArg("class", activity.getClass());
        super.callActivityOnSaveInstanceState(activity, outState);
        PerfTracer.endSpan("Activity#OnSaveInstanceState");
    }

    /**
     * Shares the span name with the two-argument save hook.
     */
    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState, PersistableBundle outPersistentState) {
        PerfTracer.beginSpan("Activity#OnSaveInstanceState").addArg("class", activity.getClass());
        super.callActivityOnSaveInstanceState(activity, outState, outPersistentState);
        PerfTracer.endSpan("Activity#OnSaveInstanceState");
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        PerfTracer.beginSpan("Activity#OnPause").addArg("class", activity.getClass());
        super.callActivityOnPause(activity);
        PerfTracer.endSpan("Activity#OnPause");
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        PerfTracer.beginSpan("Activity#OnUserLeaving").addArg("class", activity.getClass());
        super.callActivityOnUserLeaving(activity);
        PerfTracer.endSpan("Activity#OnUserLeaving");
    }

    /**
     * Unlike the lifecycle hooks, this uses try/finally, so the span ends even when the
     * synchronous start throws.
     */
    @NonNull
    @Override
    public Activity startActivitySync(@NonNull Intent intent, @Nullable Bundle options) {
        try {
            PerfTracer.beginSpan("Activity#startActivitySync");
            return super.startActivitySync(intent, options);
        } finally {
            PerfTracer.endSpan("Activity#startActivitySync");
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        PerfTracer.beginSpan("Activity#OnNewIntent").addArg("class", activity.getClass());
        super.callActivityOnNewIntent(activity, intent);
        PerfTracer.endSpan("Activity#OnNewIntent");
    }


    /**
     * Returns -1 until at least one start has been handed to the parent.
     */
    public long getLastStartTime() {
        return lastStartTime;
    }


    /**
     * Stamps the time and emits an instant span tagged with the intent's data URI, which is null
     * when the intent has no data.
     */
    private void markStartTime(Context who, Intent intent) {
        lastStartTime = System.currentTimeMillis();
        // Activity#startActivity 可能是msc自己的页面，也可能是外部app的页面
        PerfTracer.instantSpan("Activity#startActivity").addArg("uri", intent.getData());
    }

}
