/*
 * Keeps a process-wide JSON record of device and app state, such as memory, load average, battery,
 * thermal status, thread and FD counts, CPU usage and an upgrade flag, and saves it to a
 * per-process file so the values survive a restart. The singleton builds the file path when it is
 * constructed. start() enables it, registers thermal and battery listeners that feed
 * ProcessInfoCache, and creates a single-thread scheduler. startMonitor() then samples every 60
 * seconds and writes the file. All reads and writes go through StateEditor, which loads the file
 * into persistedState on first use, copies it into sessionState, and holds the manager's lock for
 * each access; before start() editor reads return their defaults and writes are skipped.
 */
package com.meituan.metrics.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.meituan.android.common.metricx.Internal;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.sampler.cpu.CpuSampler;
import com.meituan.metrics.util.ProcFileReader;
import com.meituan.metrics.util.ProcMemReader;
import com.meituan.snare.NativeCrashHandler;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.JsonStorage;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 这个类用于管理页面状态内容的读取、更新；状态的结构是简单的 String-Object 结构的键值对，参见 StateKey。
 * 存储时进行写磁盘后保存到文件，防止重启构造现场。
 */
public class StateManager {

    /**
     * Created when the class initializes, so the constructor's pid read and file-path setup run
     * once per process.
     */
    private static final StateManager sInstance = new StateManager();
    /**
     * Gates every editor operation and the monitor; start() sets it and no shown code clears it.
     */
    private volatile boolean enabled;

    // stable 用于控制 stableState 是否更新
    private volatile boolean stable;
    /**
     * Long-term state parsed from the state file and written back by commitAsync/saveSync; null
     * until the first editor is built after start(), and it stays null if loading throws.
     */
    private volatile JSONObject persistedState;
    /**
     * Copy of persistedState taken right after it loads and never saved, so it keeps the values
     * the previous run left on disk even after stable-scope puts change persistedState.
     */
    private volatile JSONObject sessionState;
    /**
     * Absolute path of this process's .stat file, used as the storage key for JsonStorage.
     */
    private String stateKey;
    private ScheduledExecutorService executor;
    /**
     * Kept so startMonitor() schedules the periodic task only once unless it was cancelled.
     */
    private ScheduledFuture monitorFuture;
    private int pid;

    private StateManager() {
        pid = android.os.Process.myPid();
        initStateFile();
    }

    public static StateManager getInstance() {
        return sInstance;
    }

    /**
     * enabled is set first, so editors built by the listeners' later readers can load state; the
     * listeners only write ProcessInfoCache, and the monitor later copies those values into the
     * state.
     */
    public synchronized void start() {
        enabled = true;
        final Context context = ContextProvider.getInstance().getContext();
        final PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Thermal status callbacks exist only from API 29; on older devices thermalStatus keeps
        // whatever ProcessInfoCache starts with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pManager.addThermalStatusListener(new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    ProcessInfoCache.thermalStatus = status;
                    XLog.df("Metrics.BgExp", "thermal status: %d", status);
                }
            });
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery values as soon as it registers.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    ProcessInfoCache.batteryLevel = intent.getIntExtra("level", 0);
                    // The extra is in tenths of a degree Celsius; 315 becomes 31 through integer
                    // division.
                    ProcessInfoCache.batteryTemperature = intent.getIntExtra("temperature", 0) / 10;
                }
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        executor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing unless start() has run, because the task needs the executor that start()
     * creates.
     */
    public synchronized void startMonitor() {

        // 未启用直接返回
        if (!enabled) {
            return;
        }

        if (monitorFuture == null || monitorFuture.isCancelled()) {
            XLog.d("Metrics.BgExp", "StateManager start monitor...");
            // The first sample runs 30 seconds after scheduling and then every 60 seconds. The
            // stable fields come first, then the listener values, the /proc and load values, and
            // CPU usage. saveSync then writes everything on the executor thread.
            monitorFuture = executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    updateStableState();
                    updateEventState();
                    updateVolatileState();
                    updateCpuUsage();
                    getStableEditor().saveSync();
                }
            }, 30, 60, TimeUnit.SECONDS);
        }
    }

    /**
     * 将长期状态重置为默认值并异步保存。
     */
    public synchronized void reset() {
        // updateStableState runs first so the once-per-process fields are present before counters
        // and sampled values are overwritten with -1, 0 or "null" markers and queued for saving.
        if (!enabled) {
            return;
        }
        updateStableState();
        StateEditor editor = getStableEditor();
        editor.put2(StateKey.LAST_IN_BG, -1)
                .put2(StateKey.LAST_BG_TIME, -1)
                .put2(StateKey.BG_EXP_CNT, 0)
                .put2(StateKey.BG_TO_FG_CNT, 0)
                .put2(StateKey.PHONE_THERMAL_STATE, -1)
                .put2(StateKey.PHONE_BATTERY_TEMPERATURE, -1)
                .put2(StateKey.PHONE_BATTERY_LEVEL, -1)
                .put2(StateKey.APP_CPU_USAGE, -1)
                .put2(StateKey.PHONE_CPU_USAGE, -1)
                .put2(StateKey.PHONE_FREE_MEM, -1)
                .put2(StateKey.PHONE_AVAILABLE_MEM, -1)
                .put2(StateKey.APP_PSS, -1)
                .put2(StateKey.APP_RSS, -1)
                .put2(StateKey.IMPORTANCE, -1)
                .put2(StateKey.EXP_REASON, -1)
                .put2(StateKey.DESCRIPTION, "null")
                .put2(StateKey.APP_LAST_PAGE, "null")
                .put2(StateKey.UPDATE_TIME, -1)
                .put2(StateKey.EXCEPTION_TIME, -1)
                .put2(StateKey.EXP_TYPE, StateChangeMonitor.ExceptionType.NULL.name())
                .put2(StateKey.BG_EXP_DUR, -1)
                .put2(StateKey.LOAD_AVG_1, -1.0d)
                .put2(StateKey.LOAD_AVG_5, -1.0d)
                .put2(StateKey.LOAD_AVG_15, -1.0d)
                .put2(StateKey.N_THREADS, -1)
                .put2(StateKey.N_FD, -1)
                .put2(StateKey.NON_VOLUNTARY_CTX_SWITCH, -1.0d)
                .commitAsync();
        // Logs the whole persisted state after the reset values are applied in memory; the disk
        // write may still be pending.
        XLog.df("Metrics.BgExp", "resetState: %s",  editor.toJsonString());
    }

    /**
     * 更新生命周期相关的信息
     */
    private void updateStableState() {
        // Latch so the total memory, version, pid and upgrade flag are written once per process; a
        // later reset or monitor tick skips this.
        if (stable) {
            return;
        }
        // Integer division twice by 1024; a reading of 5,838,000 stores 5.
        long totalMem = ProcMemReader.readMemInfo("MemTotal:") / 1024 / 1024;
        String appVersion = Internal.getAppEnvironment().getAppVersion();
        StateEditor editor = getStableEditor();
        editor.put2(StateKey.PHONE_TOTAL_MEM, totalMem)
                .put2(StateKey.APP_VERSION, appVersion)
                .put2(StateKey.LAST_PID, pid);

        // 升级了?
        boolean newInstall = appVersion.equals(getEditor(true).getString(StateKey.APP_VERSION, "")) ? false : true;
        int upgrade = newInstall ? 1 : 0;
        editor.put2(StateKey.APP_UPGRADE, upgrade);

        stable = true;
        XLog.df("Metrics.BgExp", "update stable state: totalMem:%d upgrade:%d pid:%d version:%s", totalMem, upgrade, pid, appVersion);
    }

    /**
     * 事件驱动的一些状态信息
     */
    private void updateEventState() {
        // These fields are written by the listeners registered in start(), so they hold the latest
        // broadcast values at the time of sampling.
        int thermalStatus = ProcessInfoCache.thermalStatus;
        int batteryLevel = ProcessInfoCache.batteryLevel;
        int batteryTemperature = ProcessInfoCache.batteryTemperature;
        getStableEditor().put2(StateKey.PHONE_BATTERY_LEVEL, batteryLevel)
                .put2(StateKey.PHONE_THERMAL_STATE, thermalStatus)
                .put2(StateKey.PHONE_BATTERY_TEMPERATURE, batteryTemperature);
        XLog.df("Metrics.BgExp", "update event driven state: thermal:%d batLev:%d temperature:%d", thermalStatus, batteryLevel, batteryTemperature);
    }

    /**
     * 轮询的一些状态信息
     */
    private void updateVolatileState() {
        // Collects the parsed /proc values only for the log line at the end.
        final StringBuilder info = new StringBuilder();
        final StateEditor editor = StateManager.getInstance().getStableEditor();
        // A one-element-per-counter array so the anonymous callback can write into it; index 0 is
        // voluntary switches and index 1 is nonvoluntary.
        final int[] voluntarySwitches = new int[2];
        ProcFileReader.readLines("/proc/self/status", new ProcFileReader.LineCallback() {
            @Override
            public boolean onLine(String line) {
                if (line.startsWith("VmRSS:")) {
                    // Strips the label and unit before parsing; "VmRSS:  123456 kB" gives 123456 /
                    // 1024 = 120.
                    int rss = Integer.parseInt(line.replace("VmRSS:", "").replace("kB", "").trim()) / 1024;
                    editor.put2(StateKey.APP_RSS, rss);
                    info.append(" ").append("VmRSS:").append(rss);
                } else if (line.startsWith("FDSize:")) {
                    String fdSize = line.replace("FDSize:", "").trim();
                    editor.put2(StateKey.N_FD, Integer.parseInt(fdSize));
                    info.append(" ").append("FDSize:").append(fdSize);
                } else if (line.startsWith("voluntary_ctxt_switches:")) {
                    String voluntarySwitch = line.replace("voluntary_ctxt_switches:", "").trim();
                    voluntarySwitches[0] = Integer.parseInt(voluntarySwitch);
                    info.append(" ").append("voluntary_ctxt_switches:").append(voluntarySwitches[0]);
                } else if (line.startsWith("nonvoluntary_ctxt_switches:")) {
                    String nonvoluntarySwitch = line.replace("nonvoluntary_ctxt_switches:", "").trim();
                    voluntarySwitches[1] = Integer.parseInt(nonvoluntarySwitch);
                    info.append(" ").append("nonvoluntary_ctxt_switches:").append(voluntarySwitches[1]);
                } else if (line.startsWith("Threads:")) {
                    String threadNum = line.replace("Threads:", "").trim();
                    editor.put2(StateKey.N_THREADS, Integer.parseInt(threadNum));
                }
                return true;
            }
        });
        // 记录非自愿上下文切换次数占比
        if (voluntarySwitches[0] != 0 && voluntarySwitches[1] != 0) {
            double switchRatio = voluntarySwitches[1] * 1.0d / (voluntarySwitches[0] + voluntarySwitches[1]);
            switchRatio = Math.round(100 * switchRatio);
            info.append(" ");
            info.append("switch_ratio:");
            info.append(switchRatio);
            editor.put2(StateKey.NON_VOLUNTARY_CTX_SWITCH, switchRatio);
        }

        // PSS
        long pss = ProcessInfoCache.getMemoryInfo().getTotalPss() / 1024;
        // getTotalPss is divided by 1024 and truncated before it is stored.
        editor.put2(StateKey.APP_PSS, pss);

        // 负载
        String extra = NativeCrashHandler.sysInfo();
        // A parse failure anywhere below skips the memory, load, UPDATE_TIME and commit steps
        // together, so the older values stay in place.
        try {
            JSONObject extraJson = new JSONObject(extra);
            double loadAvg1 = extraJson.optDouble("loadAvg1", -1.0d);
            double loadAvg5 = extraJson.optDouble("loadAvg5", -1.0d);
            double loadAvg15 = extraJson.optDouble("loadAvg15", -1.0d);

            // Rounds to two decimals: 1.2345 becomes 123.45, then 123, then 1.23; the -1.0 default
            // stays -1.0.
            loadAvg1 = Math.round(100 * loadAvg1) / 100d;
            loadAvg5 = Math.round(100 * loadAvg5) / 100d;
            loadAvg15 = Math.round(100 * loadAvg15) / 100d;

            // The default "-1024" makes a missing freeKb come out as -1; a non-numeric value
            // throws and ends the block through the catch.
            long free = Long.valueOf(extraJson.optString("freeKb", "-1024")) / 1024;
            long availableMem = ProcMemReader.readMemInfo("MemAvailable:") / 1024;
            // The stored available memory is the sum of free and MemAvailable, for example 200 +
            // 1500 = 1700, while the log prints MemAvailable alone.
            editor.put2(StateKey.PHONE_FREE_MEM, free)
                    .put2(StateKey.PHONE_AVAILABLE_MEM, free + availableMem)
                    .put2(StateKey.LOAD_AVG_1, loadAvg1)
                    .put2(StateKey.LOAD_AVG_5, loadAvg5)
                    .put2(StateKey.LOAD_AVG_15, loadAvg15);
            // Queues a write of the whole persisted state, not just the keys set here.
            editor.put2(StateKey.UPDATE_TIME, System.currentTimeMillis()).commitAsync();
            XLog.df("Metrics.BgExp", "update volatile state: pss:%dMB free:%dMB availMem:%dMB loadAvg1:%s loadAvg5:%s loadAvg15:%s%s", pss, free, availableMem, loadAvg1, loadAvg5, loadAvg15, info.toString());
        } catch (Throwable e) {}
    }


    /**
     * 更新 App 的 Cpu 使用率
     */
    private void updateCpuUsage() {
        try {
            // Multiplies by 100 and truncates, so 0.1234 is stored as 12; any failure keeps the
            // previous value.
            int cpuUsage = (int) (CpuSampler.getInstance().sampleCpuUsage() * 100.0);
            getStableEditor().put2(StateKey.APP_CPU_USAGE, cpuUsage);
        } catch (Throwable e) {}
    }

    /**
     * 获取长期状态的编辑器
     */
    public StateEditor getStableEditor() {
        // Each call makes a new lightweight editor; they all share persistedState, so only the
        // first one after start() reads the file.
        return new StateEditor(false);
    }

    public StateEditor getEditor(boolean sessionScoped) {
        return new StateEditor(sessionScoped);
    }
    
    /**
     * 在获取前先更新轮询相关的动态信息
     */
    public StateEditor refresh() {
        // Resamples the /proc and load values on the caller's thread. APP_CPU_USAGE is set to -1
        // because CPU usage is not resampled here and the old figure would be stale.
        updateVolatileState();
        getStableEditor().put2(StateKey.APP_CPU_USAGE, -1);
        return getStableEditor();
    }


    /**
     * Builds the path <filesDir>/tombstone/<process name>.stat and creates an empty file if it is
     * missing. stateKey is assigned before the file check, so it stays set even if creation
     * throws; the error is only logged.
     */
    private void initStateFile() {
        final Context context = ContextProvider.getInstance().getContext();
        try {
            File filesDir = context.getFilesDir();
            stateKey = new StringBuilder(filesDir.getAbsolutePath()).append("/").append("tombstone").append("/").append(ProcessUtils.getCurrentProcessName()).append(".stat").toString();
            File file = new File(stateKey);
            if (!file.exists()) {
                file.createNewFile();
            }
            XLog.df("Metrics.BgExp", "StateManager stateKey:%s", stateKey);
        } catch (Throwable e) {
            XLog.df("Metrics.BgExp", "StateManager exception", e.getMessage());
        }
    }

    /**
     * Removes only the file; the in-memory states are unchanged, so the next save writes them out
     * again.
     */
    public void clearStateFile(){
        try {
            File file = new File(stateKey);
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Calls refresh() first so memory, load, thread and FD values are current. Each value is
     * turned into a string, and missing keys appear as "-1" or "-1.0".
     */
    public Map<String, String> getStateSnapshot() {
        StateEditor editor = refresh();

        Map<String, String> snapshot = new HashMap<>();
        // 物理内存
        snapshot.put(StateKey.getKeyName(StateKey.APP_PSS), String.valueOf(editor.getLong(StateKey.APP_PSS, -1L)));
        snapshot.put(StateKey.getKeyName(StateKey.APP_RSS), String.valueOf(editor.getLong(StateKey.APP_RSS, -1L)));
        snapshot.put(StateKey.getKeyName(StateKey.PHONE_AVAILABLE_MEM), String.valueOf(editor.getLong(StateKey.PHONE_AVAILABLE_MEM, -1L)));

        // Cpu 负载
        snapshot.put(StateKey.getKeyName(StateKey.LOAD_AVG_1), String.valueOf(editor.getDouble(StateKey.LOAD_AVG_1, -1.0d)));
        snapshot.put(StateKey.getKeyName(StateKey.LOAD_AVG_5), String.valueOf(editor.getDouble(StateKey.LOAD_AVG_5, -1.0d)));
        snapshot.put(StateKey.getKeyName(StateKey.LOAD_AVG_15), String.valueOf(editor.getDouble(StateKey.LOAD_AVG_15, -1.0d)));
        snapshot.put(StateKey.getKeyName(StateKey.NON_VOLUNTARY_CTX_SWITCH), String.valueOf(editor.getDouble(StateKey.NON_VOLUNTARY_CTX_SWITCH, -1.0d)));

        // 线程及FD数量
        snapshot.put(StateKey.getKeyName(StateKey.N_THREADS), String.valueOf(editor.getLong(StateKey.N_THREADS, -1L)));
        snapshot.put(StateKey.getKeyName(StateKey.N_FD), String.valueOf(editor.getLong(StateKey.N_FD, -1L)));

        // App 是否升级了
        snapshot.put(StateKey.getKeyName(StateKey.APP_UPGRADE), String.valueOf(editor.getLong(StateKey.APP_UPGRADE, -1L)));

        // 电池电量/电池温度
        snapshot.put(StateKey.getKeyName(StateKey.PHONE_BATTERY_LEVEL), String.valueOf(editor.getLong(StateKey.PHONE_BATTERY_LEVEL, -1L)));
        snapshot.put(StateKey.getKeyName(StateKey.PHONE_BATTERY_TEMPERATURE), String.valueOf(editor.getLong(StateKey.PHONE_BATTERY_TEMPERATURE, -1L)));
        return snapshot;
    }

    /**
     * 状态修改类，提供常用的获取和更新方法。
     * 可操作长期状态或会话级别状态。
     */
    public class StateEditor {
        /**
         * Chooses sessionState (true) or persistedState (false) for every read and write;
         * session-scoped changes never reach disk.
         */
        private boolean sessionScoped;

        /**
         * Double-checked loading under the manager lock, so concurrent first editors parse the
         * file once. A failed load leaves persistedState null, so the next editor tries again and
         * reads in the meantime return their defaults through the caught exception.
         */
        public StateEditor(boolean sessionScoped) {
            this.sessionScoped = sessionScoped;

            if (enabled && persistedState == null) {
                synchronized (StateManager.this) {
                    if (persistedState == null) {
                        try {
                            String content = JsonStorage.loadJsonSync(ContextProvider.getInstance().getContext(), stateKey);
                            //如果文件内容是空
                            if (TextUtils.isEmpty(content)) {
                                // The empty file created by initStateFile parses as an empty
                                // object instead of throwing.
                                content = "{}";
                            }
                            persistedState = new JSONObject(content);
                        } catch (Throwable e) {
                            persistedState = null;
                            XLog.d("Metrics.BgExp", "Editor Exception " + e.getMessage());
                        }
                    }
                }
            }
            // Taken only once, right after the first successful load, so it keeps the values as
            // they were on disk.
            if (enabled && sessionState == null) {
                sessionState = copyOf(false);
            }
        }

        /**
         * Returns the default when the key is absent, when the manager is not started, or when the
         * chosen state is null.
         */
        public String getString(StateKey stateKey, String defaultValue) {
            // 未启用也返回默认值
            if (!enabled) {
                return defaultValue;
            }
            synchronized (StateManager.this) {
                try {
                    JSONObject state = sessionScoped ? sessionState : persistedState;
                    return state.optString(StateKey.getKeyName(stateKey), defaultValue);
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "optString exception ", e);
                }
            }
            return defaultValue;
        }

        /**
         * optLong converts a stored number or numeric string; otherwise it returns the default.
         */
        public long getLong(StateKey stateKey, long defaultValue) {
            // 未启用也返回默认值
            if (!enabled) {
                return defaultValue;
            }
            synchronized (StateManager.this) {
                try {
                    JSONObject state = sessionScoped ? sessionState : persistedState;
                    return state.optLong(StateKey.getKeyName(stateKey), defaultValue);
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "optLong exception " + e.getMessage());
                }
            }
            return defaultValue;
        }

        /**
         * Returns the value boxed as an Object; getStateSnapshot only turns it into a string.
         */
        public Object getDouble(StateKey stateKey, double defaultValue) {
            // 未启用也返回默认值
            if (!enabled) {
                return defaultValue;
            }
            synchronized (StateManager.this) {
                try {
                    JSONObject state = sessionScoped ? sessionState : persistedState;
                    return state.optDouble(StateKey.getKeyName(stateKey), defaultValue);
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "optLong exception " + e.getMessage());
                }
            }
            return defaultValue;
        }

        /**
         * Changes memory only; the value reaches disk through commitAsync or saveSync on a
         * stable-scope editor. Returns this so calls can be chained.
         */
        public StateEditor put2(StateKey stateKey, Object value) {
            if (!enabled) {
                return this;
            }
            synchronized (StateManager.this) {
                try {
                    JSONObject state = sessionScoped ? sessionState : persistedState;
                    state.put(StateKey.getKeyName(stateKey), value);
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "put exception " + e.getMessage());
                }
            }
            return this;
        }

        public JSONObject copyCurrent() {
            return copyOf(sessionScoped);
        }

        /**
         * Copies by serializing and parsing again, so the result shares nothing with the live
         * state; if the source is null the empty object is returned.
         */
        private JSONObject copyOf(boolean sessionScoped) {
            synchronized (StateManager.this) {
                JSONObject result = new JSONObject();
                try {
                    JSONObject objectCopy = sessionScoped ? sessionState : persistedState;
                    result = new JSONObject(objectCopy.toString());
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "jsonObjectCopy exception " + e.getMessage());
                }
                return result;
            }
        }

        /**
         * Reads without the manager lock and returns "{}" when not started or when the state is
         * null.
         */
        public String toJsonString() {
            if (enabled) {
                try {
                    JSONObject state = sessionScoped ? sessionState : persistedState;
                    return state.toString();
                } catch (Throwable e) {
                }
            }
            return "{}";
        }

        /**
         * No-op for session scope. The state is serialized when the task runs, under the lock, so
         * it writes the latest state at that moment rather than at the time of the call.
         */
        public void commitAsync() {
            if (!enabled || sessionScoped) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (StateManager.this) {
                        JsonStorage.saveJsonSync(ContextProvider.getInstance().getContext(), stateKey, persistedState.toString());
                    }
                }
            });
        }

        /**
         * Used by the monitor task after each sampling round; errors are logged and the file keeps
         * its previous content.
         */
        public void saveSync() {
            if (!enabled || sessionScoped) {
                return;
            }
            // Writes on the caller's thread under the manager lock.
            synchronized (StateManager.this) {
                try {
                    JsonStorage.saveJsonSync(ContextProvider.getInstance().getContext(), stateKey, persistedState.toString());
                } catch (Throwable e) {
                    XLog.d("Metrics.BgExp", "save exception " + e.getMessage());
                }
            }
        }
    }
}
