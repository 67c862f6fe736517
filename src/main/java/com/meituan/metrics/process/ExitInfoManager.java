/*
 * On the main process on Android R and later, it finds how the previous process with the same name
 * ended and reports it. It also stores the app's last foreground/background state and its last
 * page and activity. checkExitInfo reads the stored last pid and state, saves the current pid,
 * fetches exit records and reports the first record whose process name matches, either at once or
 * after 8 seconds. Once the check is done, AnrManager.onExitInfoChecked is called whether or not a
 * record was found. The foreground and background listeners write "<pid>_1" or "<pid>_0", so the
 * next launch can tell where the previous one ended.
 */
package com.meituan.metrics.process;

import static android.app.ApplicationExitInfo.REASON_ANR;
import static android.app.ApplicationExitInfo.REASON_CRASH;
import static android.app.ApplicationExitInfo.REASON_CRASH_NATIVE;
import static android.app.ApplicationExitInfo.REASON_DEPENDENCY_DIED;
import static android.app.ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE;
import static android.app.ApplicationExitInfo.REASON_EXIT_SELF;
import static android.app.ApplicationExitInfo.REASON_INITIALIZATION_FAILURE;
import static android.app.ApplicationExitInfo.REASON_LOW_MEMORY;
import static android.app.ApplicationExitInfo.REASON_OTHER;
import static android.app.ApplicationExitInfo.REASON_PERMISSION_CHANGE;
import static android.app.ApplicationExitInfo.REASON_SIGNALED;
import static android.app.ApplicationExitInfo.REASON_UNKNOWN;
import static android.app.ApplicationExitInfo.REASON_USER_REQUESTED;
import static android.app.ApplicationExitInfo.REASON_USER_STOPPED;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.meituan.exit.ExitInfoUploader;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.Internal;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.helpers.ThreadManager;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.android.common.metricx.utils.StoreUtils;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.common.ProcessInfoCache;
import com.meituan.metrics.laggy.anr.AnrManager;
import com.meituan.metrics.laggy.anr.AnrMonitor;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.model.ExitInfoEvent;
import com.meituan.shadowsong.mss.MssUploadCallback;
import com.meituan.shadowsong.mss.MssUploader;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;
import com.sankuai.common.utils.IOUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过Android R的ApplicationExitInfo检测上次进程的退出原因并上报，
 * 同时记录App前后台状态以及最后的页面信息。
 */
@SuppressWarnings("WeakerAccess")
public class ExitInfoManager implements AppBus.OnBackgroundListener, AppBus.OnForegroundListener {

    private static final String TAG = "ExitInfoManager";
    private static final String KEY_PID = "KEY_PID";
    private static final String KEY_LAST_STATE = "last_state";
    private static final String KEY_LAST_PAGE_TRACK = "last_page_track";
    private static final String KEY_LAST_RESUME_ACTIVITY = "last_resume_activity";
    private static final String SUFFIX_BACKGROUND = "_0";

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object.
     */
    private static volatile ExitInfoManager instance;

    public static ExitInfoManager getInstance() {
        if (instance == null) {
            synchronized (ExitInfoManager.class) {
                if (instance == null) {
                    instance = new ExitInfoManager();
                }
            }
        }
        return instance;
    }

    private ExitInfoManager() {
        pid = Process.myPid();
    }

    /**
     * The -1 initializer runs before the constructor body, so the constructor's Process.myPid()
     * always replaces it; this pid prefixes every state string written.
     */
    private int pid = -1;

    private CIPStorageCenter storage;

    /**
     * The previous launch's "<pid>_0" or "<pid>_1" value; it is read only in checkExitInfo when
     * the FOOM check is on, and stays null otherwise.
     */
    private String lastState;

    private String lastPageTrack = "";
    private String lastResumeActivity = "";
    /**
     * Ensures the last page and activity are read from storage once per process.
     */
    private AtomicBoolean storageLoaded = new AtomicBoolean(false);

    /**
     * 检查上一次进程的退出信息并上报，仅Android R及以上生效
     *
     * @param context 上下文
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @SuppressLint("WrongConstant")
    public void checkExitInfo(final Context context) {
        boolean hasReported = false;
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                boolean isFOOM = MetricsManager.getInstance().getConfig().isFoomCheckEnabled();
                if (isFOOM) {
                    storage = getStorage();
                    // The state is read before the listeners are registered because onForeground
                    // and onBackground overwrite the same key with the current pid.
                    lastState = storage.getString(KEY_LAST_STATE, "");
                    //注册App前后台切换监听
                    AppBus.getInstance().register((AppBus.OnBackgroundListener) this);
                    AppBus.getInstance().register((AppBus.OnForegroundListener) this);
                }

                CIPStorageCenter storage = CIPStorageCenter.instance(context, "metrics_exit_info", 2);
                int lastPid = storage.getInteger(KEY_PID, 0);
                // Storing the current pid now lets the next launch ask for exactly this process's
                // exit record; a stored 0 means no pid has ever been recorded.
                storage.setInteger(KEY_PID, Process.myPid());
                //没有记录上次pid时取最近10条，否则只取上次pid对应的1条
                int loadSize = (lastPid == 0) ? 10 : 1;

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // With lastPid 0 the platform ignores the pid filter and returns up to 10 records
                // for any pid of the package.
                List<ApplicationExitInfo> infoList = am.getHistoricalProcessExitReasons(context.getPackageName(), lastPid, loadSize);

                if (infoList.isEmpty()) {
                    AnrManager.getInstance().onExitInfoChecked();
                    return;
                }
                String currProcName = ProcessUtils.getCurrentProcessName(context);

                for (ApplicationExitInfo applicationExit : infoList) {
                    // Records for other processes of the package have different names and are
                    // skipped.
                    if (TextUtils.equals(currProcName, applicationExit.getProcessName())) {
                        ProcessInfoCache.setExitInfo(lastPid, applicationExit);

                        boolean lastNotInBg = isLastNotInBackground(lastPid);
                        // && binds tighter than ||, so this reads as (FOOM on and last in
                        // background) or not foreground importance or user requested or user
                        // stopped. Example: FOOM on, lastPid 1234 and lastState "1234_0" gives
                        // lastNotInBg false, so the report is delayed. Example: FOOM off,
                        // foreground importance and reason LOW_MEMORY goes to the immediate
                        // branch, where shouldReport is true.
                        if (isFOOM && !lastNotInBg || applicationExit.getImportance() != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || applicationExit.getReason() == REASON_USER_REQUESTED
                                || applicationExit.getReason() == REASON_USER_STOPPED) {
                            // The delayed path sends only the event and never reaches
                            // ExitInfoUploader.
                            reportExitInfoDelayed(applicationExit);
                        } else {
                            //不开启FOOM或上次不在后台，立刻上报
                            reportExitInfo(applicationExit);

                            if (shouldReport(applicationExit)) {
                                ExitInfoUploader.getInstance().upload(applicationExit);
                            }
                        }
                        // reportExitInfo calls onExitInfoChecked itself, now or after the delay,
                        // so the flag keeps the call below from happening a second time.
                        hasReported = true;
                        XLog.df(TAG, "checkFOOM:%b, last not in background:%b", isFOOM, lastNotInBg);
                        //只处理第一条匹配当前进程的记录
                        break;
                    }
                }
                // Stale record files are cleared whenever a non-empty list was processed, matched
                // or not.
                TrimMemRecorder.getInstance().cleanRecords(context);
            } catch (Throwable e) {
                Logger.getMetricsLogger().e(TAG, "uploadExitInfo failed: ", e);
            }
        }
        // Covers older Android versions, a list with no matching process and exceptions thrown
        // before a report.
        if (!hasReported) {
            AnrManager.getInstance().onExitInfoChecked();
        }
    }

    /**
     * 获取pid对应的最后一次退出信息。
     */
    public ApplicationExitInfo getExitInfo(Context context, int pid, int retsetSize) {
        // Does the same lookup as checkExitInfo but stores no pid and reports nothing; it returns
        // the first record whose process name matches, and null on older Android, on an empty
        // list, on no match or on error.
        if (context == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ApplicationExitInfo> infoList = am.getHistoricalProcessExitReasons(context.getPackageName(), pid, retsetSize);

                if (infoList.isEmpty()) {
                    XLog.d(TAG, "infoList is empty");
                    return null;
                }
                String currProcName = ProcessUtils.getCurrentProcessName(context);

                for (ApplicationExitInfo applicationExit : infoList) {
                    if (TextUtils.equals(currProcName, applicationExit.getProcessName())) {
                        ProcessInfoCache.setExitInfo(pid, applicationExit);
                        return applicationExit;
                    }
                }
            } catch (Throwable e) {
                XLog.i(TAG, e.getMessage());
            }
        }
        return null;
    }

    /**
     * 上报退出信息；ANR和Native Crash会尝试上传trace，ANR另交由AnrMonitor处理。
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void reportExitInfo(final ApplicationExitInfo info) {
        String traceUrl = null;
        // Only native crashes and ANRs attempt a trace upload; for other reasons traceUrl stays
        // null in the event.
        if (info.getReason() == REASON_CRASH_NATIVE || info.getReason() == REASON_ANR) {
            traceUrl = uploadTrace(info);
            if (info.getReason() == REASON_ANR) {
                AnrMonitor.getInstance().onAnrExit(info);
            }
        }

        ExitInfoEvent exitInfoEvent = new ExitInfoEvent(info, traceUrl);
        // The event goes through ReportLimiter rather than being sent directly.
        ReportLimiter.getInstance().report(exitInfoEvent);

        // Placing this here means both the immediate and the delayed path signal completion only
        // after the event has been handed on.
        AnrManager.getInstance().onExitInfoChecked();
        Logger.getMetricxLogger().d("report ExitInfoEvent. Exit reason: " + info.getReason());
    }

    /**
     * 延迟8秒后上报
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private void reportExitInfoDelayed(final ApplicationExitInfo info) {
        // The captured info is reported 8000 ms later on ThreadManager's thread.
        ThreadManager.getInstance().postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                reportExitInfo(info);
            }
        }, 8000);
    }

    /**
     * 上传退出时的trace
     *
     * @param info ApplicationExitInfo
     * @return 日志的URL
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public String uploadTrace(final ApplicationExitInfo info) {
        try {
            // The URL is built up front and returned before the copy and upload run on the Jarvis
            // executor, so a non-null result does not mean the upload succeeded; null means there
            // is no trace or setup threw.
            final InputStream traceStream = info.getTraceInputStream();
            if (traceStream == null) {
                return null;
            }
            String fileName = "exitTrace_" + Internal.getAppEnvironment().getUuid() + '_' + System.currentTimeMillis();
            // Native crash traces keep no extension and all others get .txt, e.g. an ANR becomes
            // exitTrace_<uuid>_<millis>.txt.
            if (info.getReason() != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                fileName += ".txt";
            }
            final String url = "https://s3plus.example/v1/mss_bucket_placeholder/simple-perf/" + fileName;
            Logger.getMetricxLogger().d("Exit Trace url", url);
            final String finalFileName = fileName;
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    BufferedInputStream in = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        in = new BufferedInputStream(traceStream);
                        File externalFilesDir = StoreUtils.getFile(ContextProvider.getInstance().getContext(), "exitTrace");
                        if (!externalFilesDir.exists()) {
                            externalFilesDir.mkdirs();
                        }
                        final File file = new File(externalFilesDir, finalFileName);
                        outputStream = new BufferedOutputStream(new FileOutputStream(file));
                        byte[] buffer = new byte[1024 * 8];
                        int length;
                        // Copies in 8 KB chunks until read returns 0 or -1.
                        while ((length = in.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();

                        MssUploader.getInstance().upload(file, new MssUploadCallback() {
                            @Override
                            public void onSuccess() {
                                Logger.getMetricxLogger().d("Exit Trace Upload Success");
                                // The local copy is deleted only after a successful upload; on
                                // failure it stays in the exitTrace directory.
                                FileUtils.deleteFile(file.getAbsolutePath());
                            }

                            @Override
                            public void onFailure() {
                                Logger.getMetricxLogger().e("Exit Trace Upload Failed");
                            }
                        });
                    } catch (Throwable e) {
                        Logger.getMetricsLogger().e(TAG, "upload exit trace failed: ", e);
                    } finally {
                        // Copy errors are logged and not rethrown. Closing the buffered input also closes
                        // traceStream.
                        IOUtils.close(in);
                        IOUtils.close(outputStream);
                    }
                }
            });
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断退出Reason是否需要上传
     *
     * @param info ApplicationExitInfo
     * @return 如果需要上传则返回true，否则返回false
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private boolean shouldReport(ApplicationExitInfo info) {
        // Decides which immediately reported exits also go to ExitInfoUploader; the default false
        // covers ANR, both crash kinds, exit_self, permission changes and the user reasons.
        switch (info.getReason()) {
            case REASON_LOW_MEMORY:
            case REASON_DEPENDENCY_DIED:
                return true;
            case REASON_UNKNOWN:
                // On devices of the brand checked, a description marking a killed prelaunched
                // process is not uploaded; any other unknown exit is.
                if (Build.BRAND.toUpperCase().contains("HUAWEI")) {
                    if (info.getDescription().contains("iAwareF[AdvancedKiller](prelaunched)")) {
                        return false; // 过滤华为预启动进程被查杀的情况
                    }
                }
                return true;
            case REASON_INITIALIZATION_FAILURE:
            case REASON_EXCESSIVE_RESOURCE_USAGE:
                return true;
            case REASON_SIGNALED:
                // Signaled exits are uploaded on every brand except the one checked.
                if (Build.BRAND.toUpperCase().contains("HUAWEI")) {
                    return false;
                } else {
                    return true;
                }
            case REASON_OTHER:
                // An empty or null description is accepted before any string test, so the contains
                // calls below never see null.
                if (TextUtils.isEmpty(info.getDescription())) {
                    return true;
                }
                if (info.getDescription().contains("REQUEST_INSTALL_PACKAGES changed.")) {
                    return false;
                }
                String brand = Build.BRAND.toUpperCase();
                if (brand.contains("HUAWEI")) {
                    return !info.getDescription().startsWith("empty for");
                } else if (brand.contains("OPPO")) {
                    // For the second brand checked, records saying the current process was stopped
                    // from another pid are dropped.
                    return !info.getDescription().contains(String.format("stop %s due to from pid", ProcessUtils.getCurrentProcessName(ContextProvider.getInstance().getContext())));
                }
                return true;
            default:
                return false;
        }
    }

    @SuppressLint("SwitchIntDef")
    public String reasonToString(int reason) {
        // Below R every reason maps to "unknown" before the switch runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return "unknown";
        }
        switch (reason) {
            case REASON_ANR:
                return "anr";
            case REASON_CRASH:
                return "reason_crash";
            case REASON_CRASH_NATIVE:
                return "crash_native";
            case REASON_DEPENDENCY_DIED:
                return "dependency_died";
            case REASON_EXCESSIVE_RESOURCE_USAGE:
                return "excessive_resource_usage";
            case REASON_EXIT_SELF:
                return "exit_self";
            case REASON_INITIALIZATION_FAILURE:
                return "initialization_failure";
            case REASON_LOW_MEMORY:
                return "low_memory";
            case REASON_OTHER:
                return "other";
            case REASON_PERMISSION_CHANGE:
                return "permission_change";
            case REASON_SIGNALED:
                return "signaled";
            case REASON_USER_REQUESTED:
                return "user_requested";
            case REASON_USER_STOPPED:
                return "user_stopped";
            default:
                return "unknown";
        }
    }

    private void loadLastInfo() {
        //读取cips
        if (storageLoaded.compareAndSet(false, true)) {
            CIPStorageCenter storage = CIPStorageCenter.instance(ContextProvider.getInstance().getContext(), "CIPS_LAST_INFO", 2);
            lastPageTrack = storage.getString(KEY_LAST_PAGE_TRACK, "nil");
            lastResumeActivity = storage.getString(KEY_LAST_RESUME_ACTIVITY, "nil");
        }
    }

    public void saveLastInfo(String lastPageTrack, String lastResumeActivity) {
        Context context = ContextProvider.getInstance().getContext();
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        loadLastInfo();
        // 页面信息附带当前pid
        String infoSuffix = "_pid[" + Process.myPid() + "]";
        //读取cips
        CIPStorageCenter storage1 = CIPStorageCenter.instance(context, "CIPS_LAST_INFO", 2);
        storage1.setString(KEY_LAST_PAGE_TRACK, lastPageTrack + infoSuffix);
        storage1.setString(KEY_LAST_RESUME_ACTIVITY, lastResumeActivity);
    }

    public String getLastPageTrack() {
        loadLastInfo();
        return lastPageTrack;
    }

    public String getLastResumeActivity() {
        loadLastInfo();
        // Storage already defaults to "nil"; this also maps a stored empty string to "nil".
        if (TextUtils.isEmpty(lastResumeActivity)) {
            return "nil";
        }
        return lastResumeActivity;
    }

    /**
     * Created on first use; it is the same "CIPS_LAST_INFO" store that holds the last page info.
     */
    private CIPStorageCenter getStorage() {
        if (storage == null) {
            storage = CIPStorageCenter.instance(ContextProvider.getInstance().getContext(), "CIPS_LAST_INFO", 2);
        }
        return storage;
    }

    @Override
    public void onBackground() {
        // Example: pid 1234 going to the background writes "1234_0".
        getStorage().setString(KEY_LAST_STATE, pid + "_0");
    }

    @Override
    public void onForeground() {
        getStorage().setString(KEY_LAST_STATE, pid + "_1");
    }

    private boolean isLastNotInBackground(int lastPid) {
        // Example: lastPid 1234 with lastState "1234_0" gives false; a state from another pid such
        // as "999_0", or a null state, gives true.
        return !(lastPid + SUFFIX_BACKGROUND).equals(lastState);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public Boolean wasLastInBackground() {
        // Null means the state was never read, because the FOOM check was off or checkExitInfo did
        // not run on Android R or later in the main process.
        if (lastState == null) {
            return null;
        }
        return lastState.endsWith(SUFFIX_BACKGROUND);
    }
}
