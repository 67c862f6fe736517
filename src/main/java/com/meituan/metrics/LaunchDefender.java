/*
 * Keeps the launch-guard preferences and sends launch metrics built from them. The constructor
 * opens a private preferences file, which MobileReporter reads and the main-thread watchdog writes
 * through getPreferences. reportLastExit runs exitInfoTask on a new thread. The task reads the
 * system's record of how earlier processes ended and sorts the first record from this process into
 * exit, exception or unfinish. It hands that to report, which sends it through MobileReporter on
 * another new thread and then counts down an optional latch.
 */
package com.meituan.metrics;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 启动防护：保存启动状态并上报启动指标
 */

public class LaunchDefender implements PrefsReporter {
    private MetricsConfig config;
    private SharedPreferences preferences;
    private int reportCount = 0;
    private int failCount = 0;
    private int retryCount = 0;
    private int sequence = 0;

    /**
     * Does its work only when the preference enable_history_exit_info is 1 and the OS is Android
     * 11 (API 30, R) or newer, where getHistoricalProcessExitReasons exists. Every failure inside
     * the try, such as a missing launch record, is swallowed, so the thread ends quietly.
     */
    private final Runnable exitInfoTask = new Runnable() {

        @Override
        public void run() {
            Context context = LaunchMonitor.getInstance().getApplication();
            if(preferences.getInt("enable_history_exit_info",0)==1 &&Build.VERSION.SDK_INT >=Build.VERSION_CODES.R ){
                try {
                    int launchType = LaunchMonitor.getInstance().getLaunchRecord().launchType;
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Asks for at most 5 exit records of this package, passing the record's
                    // launchType as the pid argument.
                    List<ApplicationExitInfo> exitInfoList = activityManager.getHistoricalProcessExitReasons(context.getPackageName(), launchType, 5);
                    // Having no record at all still counts as an unfinished launch; report turns
                    // the null tags into an empty map.
                    if (exitInfoList.isEmpty()) {
                        report("mobile.launch.unfinish",0,null, null);
                        return;
                    }
                    // Records are matched by process name, and only the first match is reported
                    // before returning. If no record belongs to this process, nothing is sent.
                    String process = LaunchRecordUtils.getProcessName(context);
                    for (ApplicationExitInfo info : exitInfoList) {
                        if (TextUtils.equals(process, info.getProcessName())) {
                            Map<String, String> tags = new HashMap<>();
                            String description = info.getDescription();
                            tags.put("pss",String.valueOf(info.getPss()));
                            tags.put("description", description == null ? "" : description);
                            tags.put("exit_reason", String.valueOf(info.getReason()));
                            tags.put("importance",String.valueOf(info.getImportance()));
                            tags.put("status",String.valueOf(info.getStatus()));
                            tags.put("timestamp", String.valueOf(info.getTimestamp()));
                            int exitReason =info.getReason();
                            // User-initiated or self exits are reported as "exit", resource,
                            // crash, ANR, signal and init failures as "exception", and any other
                            // reason as "unfinish".
                            if(exitReason == ApplicationExitInfo.REASON_USER_REQUESTED || exitReason == ApplicationExitInfo.REASON_USER_STOPPED || exitReason == ApplicationExitInfo.REASON_EXIT_SELF) {
                                report("mobile.launch.exit",0,tags, null);
                            } else if (exitReason == ApplicationExitInfo.REASON_LOW_MEMORY || exitReason == ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE || exitReason == ApplicationExitInfo.REASON_DEPENDENCY_DIED
                                    || exitReason == ApplicationExitInfo.REASON_CRASH || exitReason == ApplicationExitInfo.REASON_ANR
                                    || exitReason == ApplicationExitInfo.REASON_CRASH_NATIVE || exitReason == ApplicationExitInfo.REASON_SIGNALED || exitReason == ApplicationExitInfo.REASON_INITIALIZATION_FAILURE
                                    || exitReason == ApplicationExitInfo.REASON_OTHER) {
                                report("mobile.launch.exception",0,tags, null);
                            } else {
                                report("mobile.launch.unfinish",0,tags, null);
                            }
                            return;
                        }
                    }
                }catch (Throwable e){
                }
            }
        }
    };

    /**
     * Both arguments are required: a null one is logged and fails with IllegalStateException. So
     * MetricsConfig.getDefender must not run before attach has set the context.
     */
    public LaunchDefender(Context context, MetricsConfig config) {
        if (context == null || config == null) {
            logStage("context is null");
            throw new IllegalStateException("context is null");
        }
        this.config = config;
        // All defender state lives in this private preferences file, shared by every caller of
        // getPreferences.
        preferences = context.getSharedPreferences("sp_lch_defend_global_unique", Context.MODE_PRIVATE);
    }


    /**
     * The previous launch ended before it finished: reports how it exited, on its own thread.
     */
    void reportLastExit() {
        new Thread(exitInfoTask).start();
    }

    @Override
    public void report(final String category, final int value, final Map<String, String> extra, final CountDownLatch latch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Copying into a fresh map means MobileReporter always gets non-null tags on this
                // path, so its tag block with pid, date and launch_id is always filled.
                Map<String, String> tags = new HashMap<>();
                if(extra != null && !extra.isEmpty()){
                    tags.putAll(extra);
                }
                MobileReporter.report(category, value, tags);
                if(latch != null){
                    latch.countDown();
                }
            }
        }).start();

    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The debug flag is read from LaunchMonitor once, on the first logStage call, and cached for
     * the life of this object.
     */
    private boolean stageLogChecked;
    private boolean stageLogEnabled;
    private void logStage(String line) {
        if (!stageLogChecked) {
            stageLogChecked = true;
            stageLogEnabled = LaunchMonitor.getInstance().isDebugEnabled();
        }
        if (stageLogEnabled) {
            System.out.println("LD Stage:\t\t" + line);
        }
    }

}
