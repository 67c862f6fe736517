/*
 * The activity lifecycle callbacks record the last resumed and destroyed page in memory on the
 * calling thread. onAppInit, onBackground and onForeground do their storage work in tasks on the
 * scheduler. onBackground writes background markers, and onForeground compares them with the
 * in-memory page fields to detect PAGE_CLEAR. ANR and crash callbacks forward to the single
 * ExceptionListener. The initialized flag makes the background and foreground tasks return early
 * until the onAppInit task finishes. The static scene stack is shared through the class lock.
 */
package com.meituan.metrics.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.ProcessUtil;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.BackgroundExceptionMonitor;
import com.meituan.metrics.laggy.LaggyEvent;
import com.meituan.metrics.laggy.anr.AnrListener;
import com.meituan.metrics.laggy.anr.AnrMonitor;
import com.meituan.metrics.process.ExitInfoManager;
import com.meituan.metrics.util.MetricsUtil;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.snare.CrashTimeInfo;
import com.meituan.snare.ExtraInfoProvider;
import com.sankuai.android.jarvis.Jarvis;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Tracks foreground and background switches, resumed and destroyed pages, and crash and ANR
 * events. On the next process start, onAppInit decides from the stored record whether the previous
 * process ended in the background and reports it. Persisted state lives in StateManager.
 */
public class StateChangeMonitor extends ExtraInfoProvider implements Application.ActivityLifecycleCallbacks,
        AppBus.OnBackgroundListener, AppBus.OnForegroundListener, AnrListener {

    /**
     * An intent without the "flag" extra defaults to true, so it adds its scene rather than
     * removing it.
     */
    public static class BgExceptionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BG_EXCEPTION.equals(intent.getAction())) {
                boolean add = intent.getBooleanExtra("flag", true);
                String scene = intent.getStringExtra("scene");
                if (add) {
                    addScene(scene);
                } else {
                    removeScene(scene);
                }
            }
        }
    }

    /**
     * The time passed is in epoch milliseconds: the current time for crashes and cleared pages,
     * and the event's own time for ANRs.
     */
    public interface ExceptionListener {

        void onException(long exceptionTime, ExceptionType type);
    }

    /**
     * Names are stored as strings under EXP_TYPE. On the next start, onAppInit keeps ANR,
     * JAVA_CRASH and NATIVE_CRASH and rewrites any other value to FOOM.
     */
    public enum ExceptionType {
        JAVA_CRASH,
        NATIVE_CRASH,
        ANR,
        FOOM,
        PAGE_CLEAR,
        NULL
    }

    private static final String TAG = "Metrics.BgExp";
    private static final String BG_EXCEPTION = "com.meituan.metrics.Bg_Exception";
    /**
     * Default for missing long values; a stored -1 is treated the same way.
     */
    private static final long DEFAULT_DIGIT = -1L;

    private static final StateChangeMonitor instance = new StateChangeMonitor();
    /**
     * The most recently added scene is first, and onBackground stores that first entry. Every
     * access holds the class lock.
     */
    private static LinkedList<String> sceneStack = new LinkedList<>();
    /**
     * Set only by removeScene on bad input and written to BG_ERROR on each background switch.
     */
    private static String bgErrorMessage = "null";

    /**
     * Volatile because it is set by the onAppInit task and read by later scheduler tasks.
     */
    private volatile boolean initialized;
    /**
     * The page stored as APP_LAST_PAGE when the app goes to the background; onForeground reads
     * that stored copy rather than this field.
     */
    private String lastPage;
    /**
     * Only ever set to true, so after one PAGE_CLEAR every later onForeground in this process
     * returns early.
     */
    private boolean pageCleared = false;
    private String resumedPage = "null";
    /**
     * Stays -1 until the first resume, so the resumeTime > lastBgTime check cannot pass before any
     * page resumes.
     */
    private long resumeTime = -1;
    private String destroyedPage = "null";
    private long destroyTime = -1;
    /**
     * Set by onAppInit; updateImportance uses it to find this process among the running processes.
     */
    private int pid = -1;
    private ApplicationExitInfo exitInfo;
    private ExceptionListener listener;
    /**
     * Latched to true once a process query takes over 200 ms, after which updateImportance does
     * nothing.
     */
    private boolean processQueryTooSlow = false;

    /**
     * Before upload, this callback replaces the numeric epoch values of last_bg_time, update_time
     * and exception_time with formatted date strings. A missing or -1 field is left unchanged. If
     * a step throws, the error is logged and the data stays partly converted.
     */
    private BackgroundExceptionMonitor.ReportCallback reportCallback = new BackgroundExceptionMonitor.ReportCallback() {
        @Override
        public void onReport(JSONObject data) {
            try {
                String keyLastBg = StateKey.getKeyName(StateKey.LAST_BG_TIME);
                String keyUpdate = StateKey.getKeyName(StateKey.UPDATE_TIME);
                String keyException = StateKey.getKeyName(StateKey.EXCEPTION_TIME);
                long lastBgTime = data.optLong(keyLastBg, -1);
                long updateTime = data.optLong(keyUpdate, -1);
                long exceptionTime = data.optLong(keyException, -1);

                if (lastBgTime != -1) {
                    String time = TimeUtil.formatDateTime(lastBgTime);
                    // Removing the key and putting it again swaps the number for the string under
                    // the same key.
                    data.remove(keyLastBg);
                    data.put(keyLastBg, time);
                }

                if (updateTime != -1) {
                    String time = TimeUtil.formatDateTime(updateTime);
                    data.remove(StateKey.getKeyName(StateKey.UPDATE_TIME));
                    data.put(keyUpdate, time);
                }

                if (exceptionTime != -1) {
                    String time = TimeUtil.formatDateTime(exceptionTime);
                    data.remove(StateKey.getKeyName(StateKey.EXCEPTION_TIME));
                    data.put(keyException, time);
                }

            } catch (Throwable e) {
                XLog.d(TAG, "beforeReport exception " + e.getMessage());
            }
        }
    };

    /**
     * The state-transition work is submitted here with zero delay, which keeps storage reads and
     * writes off the caller's thread.
     */
    private ScheduledExecutorService scheduler = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");

    private StateChangeMonitor() {
    }

    public static StateChangeMonitor getInstance() {
        return instance;
    }

    /**
     * 注册 handleReport() 回调， 注册前后台回调
     */
    public void registerListeners() {
        AppBus.getInstance().register((AppBus.OnForegroundListener) this, false);
        AppBus.getInstance().register((AppBus.OnBackgroundListener) this, false);
        AppBus.getInstance().register((Application.ActivityLifecycleCallbacks) this);

        // Crash reports arrive in handleReport and ANRs in onAnrEvent; both drop the event while
        // no listener is set.
        CrashTimeInfo.getInstance().registerProvider(this);
        AnrMonitor.getInstance().registerListener(this);
    }

    public void setListener(ExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * 添加 后台异常场景
     */
    public synchronized static void addScene(String scene) {
        // Removing before adding keeps each scene once and moves a repeated scene to the front.
        // For example, [b, a] plus a gives [a, b]. A null or empty scene is ignored.
        if (!TextUtils.isEmpty(scene)) {
            sceneStack.remove(scene);
            sceneStack.addFirst(scene);
        }
    }

    /**
     * 移除 后台异常场景
     */
    public synchronized static void removeScene(String scene) {
        if (TextUtils.isEmpty(scene)) {
            bgErrorMessage = "Scene is empty";
            return;
        }
        if (sceneStack.isEmpty()) {
            bgErrorMessage = "Scene list is empty";
            return;
        }
        // Removing a scene that is not in the stack changes nothing and sets no error.
        sceneStack.remove(scene);
    }

    /**
     * on new process start entry.
     */
    public void onAppInit() {
        // Reads the previous process's record, decides whether it ended abnormally in the
        // background, reports if needed, then resets the store and sets initialized. Every return
        // path resets the store and sets initialized first.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                pid = android.os.Process.myPid();

                Context context = ContextProvider.getInstance().getContext();
                StateManager.StateEditor editor = StateManager.getInstance().getEditor(true);

                long lastPid = editor.getLong(StateKey.LAST_PID, DEFAULT_DIGIT);
                long lastInBg = editor.getLong(StateKey.LAST_IN_BG, DEFAULT_DIGIT);
                long bgToFgCount = editor.getLong(StateKey.BG_TO_FG_CNT, DEFAULT_DIGIT);
                long expTime = editor.getLong(StateKey.EXCEPTION_TIME, DEFAULT_DIGIT);
                long lastBgTime = editor.getLong(StateKey.LAST_BG_TIME, DEFAULT_DIGIT);
                // The stored pid is cast to int to look up the exit record of the previous
                // process.
                loadExitInfo(context, (int) lastPid);

                // With no stored exception time, the current time stands in. The duration is in
                // whole seconds: a background time of 1,000,000 ms and an exception time of
                // 1,090,500 ms give 90.
                if (expTime == DEFAULT_DIGIT) {
                    expTime = System.currentTimeMillis();
                    editor.put2(StateKey.EXCEPTION_TIME, expTime);
                }
                if (lastBgTime != DEFAULT_DIGIT) {
                    editor.put2(StateKey.BG_EXP_DUR, (expTime - lastBgTime) / 1000);
                }

                XLog.df(TAG, "onAppInit: %s", editor.toJsonString());

                // No stored pid means no previous record, so nothing is reported.
                if (lastPid == -1) {
                    XLog.d(TAG, "onAppInit: first start");
                    StateManager.getInstance().reset();
                    initialized = true;
                    return;
                }

                // Records whose last background time is older than the trigger window are dropped
                // without a report.
                if (isDurationExpired(editor.getLong(StateKey.LAST_BG_TIME, DEFAULT_DIGIT))) {
                    StateManager.getInstance().reset();
                    XLog.d(TAG, "onAppInit: duration expired");
                    initialized = true;
                    return;
                }

                String jvmType = editor.getString(StateKey.EXP_TYPE, "null");
                // Any other stored type, including PAGE_CLEAR or a missing value, is treated as
                // FOOM.
                if (!(ExceptionType.ANR.name().equals(jvmType)
                        || ExceptionType.JAVA_CRASH.name().equals(jvmType)
                        || ExceptionType.NATIVE_CRASH.name().equals(jvmType))) {
                    editor.put2(StateKey.EXP_TYPE, ExceptionType.FOOM.name());
                }

                // The exit info is consulted only when the stored pid belongs to another process.
                if (lastPid != pid) {
                    if (lastInBg == 1) {
                        // Without an exit record, or below Android R where ApplicationExitInfo is
                        // unavailable, a background exit is reset without a report.
                        if (exitInfo == null) {
                            StateManager.getInstance().reset();
                            initialized = true;
                            return;
                        }

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            StateManager.getInstance().reset();
                            initialized = true;
                            return;
                        }

                        // A voluntary exit keeps the stored BG_EXP_CNT; any other reason sets it
                        // to 1.
                        if (isVoluntaryExit(exitInfo.getReason())) {
                            XLog.d(TAG, "onAppInit: last exit is voluntary.");
                        } else {
                            editor.put2(StateKey.BG_EXP_CNT, 1);
                            XLog.d(TAG, "onAppInit: find exception exit");
                        }
                        // getPss is in kilobytes, so dividing by 1024 stores megabytes.
                        editor.put2(StateKey.EXP_REASON, exitInfo.getReason())
                                .put2(StateKey.APP_PSS, exitInfo.getPss() / 1024)
                                .put2(StateKey.IMPORTANCE, exitInfo.getImportance())
                                .put2(StateKey.DESCRIPTION, exitInfo.getDescription());

                    } else {
                        XLog.d(TAG, "onAppInit: fg exit");
                    }
                }

                // BG_TO_FG_CNT is incremented on each switch to the background, so a value below 1
                // (or -1 when missing) means the previous process never went to the background and
                // nothing is reported.
                if (bgToFgCount < 1) {
                    XLog.d(TAG, "onAppInit: never enter bg");
                } else {
                    JSONObject data = editor.copyCurrent();
                    BackgroundExceptionMonitor.getInstance().reportBackgroundTermination(data, reportCallback);
                    XLog.df(TAG, "onAppInit: to report: %s", data.toString());
                }
                StateManager.getInstance().reset();
                initialized = true;
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedPage = getPageName(activity);
        resumeTime = System.currentTimeMillis();

        // Kept separately from resumedPage because onBackground stores this value.
        lastPage = resumedPage;
        XLog.df(TAG, "onResume: %s", resumedPage);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        destroyedPage = getPageName(activity);
        destroyTime = System.currentTimeMillis();
        XLog.df(TAG, "onDestroy: %s", destroyedPage);
    }

    @Override
    public void onBackground() {
        // Writes the background markers that onAppInit and onForeground read later.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Skipped until onAppInit finishes, so the previous process's record is read and
                // reset before this process writes its own.
                if (!initialized) {
                    XLog.d(TAG, "onBackground, not init return");
                    return;
                }

                StateManager.StateEditor editor = StateManager.getInstance().getStableEditor();
                // Incremented per switch to the background, for example 0 to 1 on the first, which
                // allows the report check in the next onAppInit.
                long count = editor.getLong(StateKey.BG_TO_FG_CNT, 0);
                String scene;
                // Uses the same class lock as the static synchronized addScene and removeScene.
                synchronized (StateChangeMonitor.class) {
                    scene = sceneStack.isEmpty() ? "null" : sceneStack.getFirst();
                }
                // An empty page name, which getPageName returns on failure, is stored as "null".
                editor.put2(StateKey.APP_LAST_PAGE, TextUtils.isEmpty(lastPage) ? "null" : lastPage)
                        .put2(StateKey.LAST_BG_TIME, System.currentTimeMillis())
                        .put2(StateKey.LAST_IN_BG, 1)
                        .put2(StateKey.BG_TO_FG_CNT, count + 1)
                        .put2(StateKey.BG_SCENE, scene)
                        .put2(StateKey.BG_ERROR, bgErrorMessage)
                        .saveSync();
                XLog.df(TAG, "toBg: %s", editor.toJsonString());
                // Runs after the save, on the scheduler thread.
                updateImportance();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onForeground() {
        // Clears the background markers first. It then checks whether a different page was resumed,
        // or the page left in the background was destroyed, after the background time, which is
        // classified as PAGE_CLEAR.
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    XLog.d(TAG, "onForeground, not init return");
                    return;
                }

                StateManager.StateEditor editor = StateManager.getInstance().getStableEditor();
                // Both markers are read before being cleared below, and the local lastPage hides
                // the field of the same name.
                long lastInBg = editor.getLong(StateKey.LAST_IN_BG, DEFAULT_DIGIT);
                String lastPage = editor.getString(StateKey.APP_LAST_PAGE, "null");
                // The markers are cleared before any early return, so even an ignored foreground
                // switch leaves LAST_IN_BG at 0.
                editor.put2(StateKey.LAST_IN_BG, 0)
                        .put2(StateKey.APP_LAST_PAGE, "null")
                        .put2(StateKey.BG_SCENE, "null")
                        .put2(StateKey.BG_ERROR, "null")
                        .commitAsync();
                String jsonStr = editor.toJsonString();

                if (pageCleared) {
                    XLog.d(TAG, "has find page cleared, return");
                    return;
                }

                /**
                 *  如果离上次切后台时长已经超过定时上报的范围，不再重新计算
                 */
                long lastBgTime = editor.getLong(StateKey.LAST_BG_TIME, DEFAULT_DIGIT);
                if (isDurationExpired(lastBgTime)){
                    XLog.d(TAG, "duration expired, reset and return!");
                    StateManager.getInstance().reset();
                    return ;
                }

                XLog.df(TAG, "toFg: %s", jsonStr);
                if (lastInBg == 1L) {
                    // "null" means no page was recorded when the app went to the background, so
                    // there is nothing to compare.
                    if ("null".equals(lastPage)) {
                        XLog.d(TAG, "toFg: bg2Fg empty page, return");
                        return;
                    }

                    if (lastBgTime == DEFAULT_DIGIT) {
                        XLog.d(TAG, "lastBgTime == DEFAULT_DIGIT, abnormal!");
                        return;
                    }

                    // The page counts as cleared if a different page was resumed after lastBgTime.
                    // Otherwise it counts if it was destroyed after lastBgTime.
                    if (lastPage != null && !lastPage.equals(resumedPage) && resumeTime > lastBgTime) {
                        pageCleared = true;
                    }

                    // For example, lastPage A with lastBgTime 1000: if A was also the last page
                    // resumed but was destroyed at 1200, this second check marks it cleared.
                    if (!pageCleared && lastPage.equals(destroyedPage) && destroyTime > lastBgTime) {
                        pageCleared = true;
                    }

                    if (pageCleared) {
                        // With BgExceptionManager as the listener, this is reported immediately
                        // instead of waiting for the next start.
                        listener.onException(System.currentTimeMillis(), ExceptionType.PAGE_CLEAR);
                        XLog.d(TAG, "toFg: find page cleared");
                    }
                }
            }
        }, 0, TimeUnit.MILLISECONDS);

    }

    /**
     * Returns an empty string for a null activity or any failure, so lifecycle callbacks never
     * throw from here.
     */
    private String getPageName(Activity activity) {
        if (activity == null) {
            return "";
        }
        try {
            return MetricsUtil.getPageName(activity, null,
                    MetricsUtil.getPageTag(activity, null), "mobile.fps.scroll.avg.v2.n");
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 更新 importance， 异步，避免阻塞主线程
     */
    private void updateImportance() {
        // Records why this process is foreground while the app is in the background, for example
        // because of a bound component.
        if (processQueryTooSlow) {
            return;
        }
        // Holds the start time so the query's cost can be measured below.
        long duration = SystemClock.uptimeMillis();
        List<ActivityManager.RunningAppProcessInfo> infos =
                ProcessUtil.safeGetRunningAppProcesses(ContextProvider.getInstance().getContext());
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Only this process's entry with foreground importance is used, and the loop stops at
            // the first match.
            if (info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.pid == pid) {
                StateManager.StateEditor editor = StateManager.getInstance().getStableEditor();
                editor.put2(StateKey.IMPORTANCE_REASON_CODE, info.importanceReasonCode)
                        .put2(StateKey.IMPORTANCE_REASON_PID, info.importanceReasonPid);
                if (info.importanceReasonComponent != null) {
                    editor.put2(StateKey.IMPORTANCE_REASON_COMPONENT, info.importanceReasonComponent.getClassName());
                }
                editor.commitAsync();
                break;
            }
        }

        // For example, a query taking 250 ms latches the flag. From then on the early return keeps
        // it true for the rest of the process.
        processQueryTooSlow = (SystemClock.uptimeMillis() - duration > 200);
    }

    @Override
    public void onAnrEvent(long time, String anrType, List<LaggyEvent> events,
                           AnrListener.AnrEventInfo anrEventInfo, JSONObject anrInput) {
        if (listener != null) {
            listener.onException(time, ExceptionType.ANR);
            XLog.d(TAG, "onAnrEvent");
        }
    }

    @Override
    public void handleReport(String processName, boolean isSameProc, boolean isJavaCrash) {
        if (listener != null) {
            // The time is taken now, and only isJavaCrash affects the result.
            listener.onException(System.currentTimeMillis(), isJavaCrash ? ExceptionType.JAVA_CRASH : ExceptionType.NATIVE_CRASH);
            XLog.df(TAG, "onCrash isJava:%b", isJavaCrash);
        }
    }

    private boolean isDurationExpired(long lastBgTime) {
        // The trigger count is read as minutes. For example, 30 gives 1,800,000 ms, so a
        // background time 31 minutes old is expired. A -1 time is never expired.
        long duration = BackgroundExceptionMonitor.getInstance().getTriggerCount() * 1000 * 60;
        return (lastBgTime != DEFAULT_DIGIT && (System.currentTimeMillis() - lastBgTime) > duration);
    }

    private void loadExitInfo(Context context, int lastPid) {
        // The cached record is used only when it was stored for the same pid; otherwise
        // ExitInfoManager is asked.
        exitInfo = ProcessInfoCache.getExitInfo(lastPid);
        if (exitInfo == null) {
            exitInfo = ExitInfoManager.getInstance().getExitInfo(context, lastPid, 1);
        }
    }

    /**
     * Shared with BgExceptionManager so that PAGE_CLEAR reports get the same date formatting as
     * startup reports.
     */
    public BackgroundExceptionMonitor.ReportCallback getReportCallback() {
        return reportCallback;
    }

    private boolean isVoluntaryExit(int reason) {
        // User requests, user stops and self-exits count as voluntary; any other
        // ApplicationExitInfo reason counts as an exception.
        switch (reason) {
            case ApplicationExitInfo.REASON_USER_REQUESTED:
            case ApplicationExitInfo.REASON_USER_STOPPED:
            case ApplicationExitInfo.REASON_EXIT_SELF:
                return true;
        }
        return false;
    }
}
