/*
 * Starts the Megrez native sensor module at most once per process and tracks whether it is ready.
 * onSdkStart registers a log listener, clears any native library marked for deletion, calls
 * ensureInit and then broadcasts the SDK start. ensureInit checks config and hardware, updates and
 * loads the native library, marks it loaded and initializes SensorAPI on the FakeMainThread
 * looper. Only after all of that does it record the library version and subscribe to native log
 * messages. Those messages are reposted to FakeMainThread before they reach MegrezEventDispatcher.
 */
package com.meituan.android.common.locate.megrez;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.megrez.library.LogInfoProvider;
import com.meituan.android.common.locate.megrez.library.SensorAPI;
import com.meituan.android.common.locate.provider.ProcessInfoProvider;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LogUtils;

/**
 * 用于维护某些固定的配置。如init结果、so的版本、传感器状态监听等
 */
public class MegrezInit {
    public static final String TAG = "MegrezInit ";
    private static String sSoVersion = "";
    /**
     * Starts true and becomes false only after an UnsupportedHardwareException. From then on
     * ensureInit refuses every later attempt in this process.
     */
    private static boolean isHardwareSupport = true;
    private static LogInfoProvider.Listener megrezLogListener = new LogInfoProvider.Listener() {
        @Override
        public void onNewInfoGot(final String info) {
            // Reposting makes the listeners run on the FakeMainThread looper rather than on the
            // thread that delivered the message.
            FakeMainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MegrezEventDispatcher.getInstance().onReceiveMegrezMsg(info);
                }
            });

        }
    };

    /**
     * Set only when every step of ensureInit succeeds. Any failure leaves it false, so a later
     * call can try again.
     */
    private static boolean MegrezInitOk = false;


    /**
     * 确保Megrez已经初始化
     *
     * @param context context
     * @return 本次初始化的结果，已经初始化过时返回false
     */

    public static synchronized boolean ensureInit(Context context) {
        if (MegrezInitOk) {
            LogUtils.d(TAG + "has inited,won't do again");
            return false;
        }
        if (!isConfigEnableMegrez(context)) {
            LogUtils.d(TAG + "config not enable the megrez module,won't init");
            return false;
        }
        if (!isHardwareSupport) {
            LogUtils.d(TAG + "sensor not support,init failed");
            return false;
        }
        // updateNativeLib runs before loadNativeLibrary, so any update it applies is already in
        // place when loading starts.
        MegrezNativeLibManager.updateNativeLib(context);
        try {
            boolean state = MegrezNativeLibManager.loadNativeLibrary(context);
            LogUtils.d(TAG + "loadNativeLibrary state:" + state);
            if (!state) return false;
        } catch (Throwable fallback) {
            return false;
        }
        // Tells the sensor API that the library is loaded, ahead of SensorAPI.init.
        SensorAPI.setSoLoadReadyState(true, null);

        try {
            SensorAPI.init(context, FakeMainThread.getInstance().getLooper());
        } catch (SensorAPI.UnsupportedHardwareException e) {
            // A hardware shortfall is treated as permanent. The flag blocks retries, and listeners
            // receive a stop with reason "SensorUnComplete".
            isHardwareSupport = false;
            MegrezEventDispatcher.getInstance().onSDKStop("SensorUnComplete");
            return false;
        } catch (SensorAPI.SoNotReadyException e) {
            return false;
        } catch (Throwable fallback) {
            return false;
        }
        refreshSoVersion(SensorAPI.Debug.getMegrezSoVersion());
        registerSensorSDKMsgListener();
        MegrezInitOk = true;
        return true;
    }

    public static String getSoVersion() {
        return sSoVersion;
    }

    private static boolean isConfigEnableMegrez(Context context) {
        boolean enable = false;

        SharedPreferences pref = ConfigCenter.getConfigSharePreference(context);
        ProcessInfoProvider processProvider = ProcessInfoProvider.getInstance(context);

        // In a subprocess, enable_megrez_1 alone decides. In the main process, enable_megrez_1 is
        // read only when enable_subprocess_megrez is true. So the main process with
        // enable_subprocess_megrez false returns false whatever enable_megrez_1 says.
        if (!processProvider.isInMainProcess() || pref.getBoolean("enable_subprocess_megrez", false)) {
            enable = pref.getBoolean("enable_megrez_1", false);
            LogUtils.d("is megrez enable by config:" + enable);
        }
        return enable;

    }


    /**
     * 用于外部获取megrez（业务角度，也就是so库）初始化完成的状态
     *
     * @return megrez是否初始化并且成功启动。
     */
    public static synchronized boolean isReady() {
        // True only when this class has finished init and SensorAPI itself reports ready.
        return MegrezInitOk && SensorAPI.isReady();
    }


    /**
     * 启动megrez
     *
     * @param application application
     * @param pid         pid
     */
    public synchronized static void onSdkStart(Context application, int pid) {
        // A new MegrezLogManager is added on every call, whether or not ensureInit ends up doing
        // any work.
        MegrezEventDispatcher.getInstance().addListener(new MegrezLogManager());
        // PID is set before anything is dispatched. MegrezLogManager writes only when PID is 0.
        MegrezLogManager.PID = pid;
        MegrezNativeLibManager.deleteSoIfMarked(application);
        ensureInit(application);
        // SDK start is broadcast whether init succeeded, failed or had already been done.
        MegrezEventDispatcher.getInstance().onSDKStart();
    }


    private static void refreshSoVersion(int soVersion) {
        // -1 maps to an empty version. The log version string then leaves out the library part.
        if (soVersion == -1) {
            sSoVersion = "";
        } else
            sSoVersion = String.valueOf(soVersion);
        LogUtils.d(TAG + "so ver:" + sSoVersion);
    }

    private static void registerSensorSDKMsgListener() {
        SensorAPI.Debug.addMegrezLogListener(megrezLogListener);
    }


}
