/*
 * Tracks one launch per process and stores its state in the defender's SharedPreferences, so the
 * next launch can tell whether this one reached finishLaunch. init records the launch time, id and
 * foreground state, reads the previous launch's values into a LaunchRecord and marks this launch
 * as running; finishLaunch marks it complete. Launches that keep ending while still marked running
 * raise a failure count, which opens the safe-mode screen. LaunchTracker gives elapsed time and
 * launch type, and stores an exit reason while the launch is incomplete.
 */
package com.meituan.metrics;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import java.util.UUID;

public class LaunchMonitor {

    private static volatile LaunchMonitor instance;

    public static LaunchMonitor getInstance() {
        if (instance == null) {
            synchronized (LaunchMonitor.class) {
                if (instance == null) {
                    instance = new LaunchMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the singleton's fields directly; each getter returns -1 until init has run.
     */
    public static class LaunchTracker {

        private LaunchTracker() {
        }

        public long getElapsedSinceLaunch() {
            if (instance.launched) {
                return System.currentTimeMillis() - instance.launchTime;
            }
            return -1;
        }

        public int getLaunchType() {
            if (instance.launched) {
                // Returns 1 when the process had foreground importance at init, and 0 otherwise.
                return instance.foregroundLaunch ? 1 : 0;
            }
            return -1;
        }

        public synchronized void recordExitReason(String reason) {
            // Acts only after init and only in accepted processes, because saveExitReason needs
            // launchConfig.
            if (instance.launched && LaunchRecordUtils.accept(instance.application)) {
                LaunchMonitor.getInstance().saveExitReason(reason);
            }
        }

    }

    /**
     * Holds the previous launch's values as init reads them back. launchType holds the stored pid
     * (-1 if none), sessionId the stored exception string and pageName the stored reason. duration
     * holds the stored finish time, and finished is true when that time is positive.
     */
    public static class LaunchRecord {

        public String sessionId;

        public String pageName;

        public boolean finished;

        public long duration;

        public int launchType;

    }

    private final LaunchTracker launchTracker;

    private final LaunchRecord launchRecord;

    private Application application;
    private MetricsConfig launchConfig;
    private String launchId;

    private boolean debugEnabled;
    private long launchTime;
    private boolean foregroundLaunch;

    /**
     * Volatile, so tracker reads on other threads see init's result. It is set once and never
     * cleared, so init runs at most once.
     */
    private volatile boolean launched;

    /**
     * Launches in a row that ended before finishLaunch after which the next one opens the
     * safe-mode screen.
     */
    private static final int SAFE_MODE_FAIL_COUNT = 2;

    /**
     * The first screen showed before the (asynchronous) metrics start ran init.
     */
    private boolean finishedBeforeInit;

    private LaunchMonitor() {
        launchTracker = new LaunchTracker();
        launchRecord = new LaunchRecord();
    }

    /**
     * Starts the launch record of this process. In the main process the record of the previous
     * launch is read back (its pid, exit reason, crash and last finish time), this launch is
     * marked as running ("launch_stat" 1), and when the launches before it kept ending before
     * finishLaunch the safe-mode screen opens. Returns whether it did.
     */
    public synchronized boolean init(Application application, MetricsConfig config, boolean debug) {
        if (launched || application == null || config == null) {
            return false;
        }
        this.application = application;
        this.launchConfig = config;
        this.debugEnabled = debug;
        this.launchTime = System.currentTimeMillis();
        this.launchId = UUID.randomUUID().toString();
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        this.foregroundLaunch = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        config.attach(application);
        // launched is set before the process check, so the tracker works in every process, while
        // the stored record is handled only in accepted processes.
        launched = true;
        if (!LaunchRecordUtils.accept(application)) {
            return false;
        }
        SharedPreferences preferences = config.getDefender().getPreferences();
        int lastStat = preferences.getInt("launch_stat", 0);
        launchRecord.launchType = preferences.getInt("pid", -1);
        launchRecord.sessionId = preferences.getString("exception_str", null);
        launchRecord.pageName = preferences.getString("reason", null);
        launchRecord.duration = preferences.getLong("finish_time", 0);
        launchRecord.finished = launchRecord.duration > 0;
        // Example: if the last stat was 1 (never finished) and fail_count was 1, the count becomes
        // 2, which reaches SAFE_MODE_FAIL_COUNT. A last stat of 0 or 2 resets the count to 0.
        int failCount = lastStat == 1 ? preferences.getInt("fail_count", 0) + 1 : 0;
        // commit writes synchronously, so the running mark is stored before the rest of startup
        // runs, including any safe-mode launch.
        preferences.edit()
                .putInt("launch_stat", 1)
                .putInt("fail_count", failCount)
                .putInt("pid", Process.myPid())
                .remove("reason")
                .remove("by_metrics")
                .remove("exception_str")
                .commit();
        logDebug("launch " + launchId + " last stat " + lastStat + " fails " + failCount);
        MainThreadBlockMonitor.start(debug);
        // The previous launch ended while still marked running, so the defender is asked to report
        // its exit.
        if (lastStat == 1 && config.getDefender() instanceof LaunchDefender) {
            ((LaunchDefender) config.getDefender()).reportLastExit();
        }
        if (failCount >= SAFE_MODE_FAIL_COUNT) {
            // NEW_TASK is required because the activity is started from the Application context.
            Intent intent = new Intent(application, SafeModeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            return true;
        }
        // Applies a finishLaunch that arrived before init; this step is skipped when safe mode
        // opened.
        if (finishedBeforeInit) {
            finishLaunch();
        }
        return false;
    }

    /**
     * The launch reached its first screen: "launch_stat" 2, the failure count cleared. Before
     * init it is kept for init to apply.
     */
    public synchronized void finishLaunch() {
        if (!launched) {
            finishedBeforeInit = true;
            return;
        }
        // A second completion does nothing; once launch_stat is 2, saveExitReason also stops
        // writing.
        if (!LaunchRecordUtils.accept(application) || isLaunchCompleted()) {
            return;
        }
        MainThreadBlockMonitor.stop();
        launchConfig.getDefender().getPreferences().edit()
                .putInt("launch_stat", 2)
                .putInt("fail_count", 0)
                .putLong("finish_time", System.currentTimeMillis())
                .commit();
    }

    public Application getApplication() {
        return application;
    }

    public MetricsConfig getLaunchConfig() {
        return launchConfig;
    }

    public LaunchTracker getLaunchTracker() {
        return launchTracker;
    }

    public LaunchRecord getLaunchRecord() {
        return launchRecord;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public String getLaunchId() {
        if (TextUtils.isEmpty(launchId)) {
            // Returned until init has generated an id.
            return "empty-launch-id";
        }
        return launchId;
    }

    private boolean isLaunchCompleted() {
        return launchConfig.getDefender().getPreferences().getInt("launch_stat", 0) == 2;
    }

    private void saveExitReason(String reason) {
        if (!isLaunchCompleted()) {
            logDebug("Ext Set Exit Reason " + reason);
            launchConfig.getDefender().getPreferences().edit()
                    .putString("reason", null == reason ? "other" : reason)
                    .putInt("by_metrics", 1)
                    .commit();
        }
    }

    private void logDebug(String message) {
        if (debugEnabled) {
            System.out.println("LD Main:  \t\t" + message);
        }
    }
}
