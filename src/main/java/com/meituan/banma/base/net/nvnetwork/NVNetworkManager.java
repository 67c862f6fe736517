/*
 * Sets up the network library NVGlobal once per process and keeps its background mode in step with
 * whether any activity is started. init enables multi-process support according to the client
 * config and process type, then initialises NVGlobal with the app id, device id and a union-id
 * callback. It then registers lifecycle callbacks that count started activities. Background mode
 * changes only after the launch agreement flag in DataBoard is true.
 */
package com.meituan.banma.base.net.nvnetwork;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.utils.ProcessUtil;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.data.NetSceneConfigModel;
import com.meituan.banma.databoard.DataBoard;

import java.util.concurrent.atomic.AtomicBoolean;

public class NVNetworkManager {
    /**
     * compareAndSet on this flag lets only the first init call do any work, even with concurrent
     * callers.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private static class BackgroundModeCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities between onStart and onStop; it is clamped at zero so an unmatched stop
         * cannot drive it negative.
         */
        int startedActivityCount = 0;

        private BackgroundModeCallbacks() {
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
            // The transition from no started activities to one switches to foreground. For
            // example, starting A (0→1) leaves background mode; starting B (2) and stopping A (1)
            // change nothing; stopping B (0) re-enters it.
            if (this.startedActivityCount <= 0) {
                this.startedActivityCount = 0;
                if (NVNetworkManager.isAgreementAffirmed()) {
                    NVGlobal.setBackgroundMode(false);
                }
            }
            this.startedActivityCount++;
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
            this.startedActivityCount--;
            if (this.startedActivityCount <= 0) {
                this.startedActivityCount = 0;
                if (NVNetworkManager.isAgreementAffirmed()) {
                    NVGlobal.setBackgroundMode(true);
                }
            }
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static class SingletonHolder {
        static final NVNetworkManager INSTANCE = new NVNetworkManager();

        private SingletonHolder() {
        }
    }

    private NVNetworkManager() {
    }

    public static NVNetworkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Application application) {
        if (this.initialized.compareAndSet(false, true)) {
            // Config value 0 enables multi-process support only in the main or ":daemon" process;
            // any other value enables it in every process.
            if (NetSceneConfigModel.getInstance().getClientConfig().multiProcessSupport == 0) {
                if (ProcessUtil.isMainProcess(application) || isDaemonProcess()) {
                    NVGlobal.setMultiProcessSupport(true);
                }
            } else {
                NVGlobal.setMultiProcessSupport(true);
            }
            NVGlobal.init(application, BanmaNetManager.getConfig().getAppId(), 0, BanmaNetManager.getConfig().getDeviceId(), new NVGlobal.UnionIdCallback() {
                public String unionid() {
                    return BanmaNetManager.getConfig().getUnionId();
                }
            });
            NVGlobal.setDebug(AppContext.isDebug());
            // Callbacks count only activities started after registration.
            application.registerActivityLifecycleCallbacks(new BackgroundModeCallbacks());
            // Foreground is set here because the callbacks react only to later start and stop
            // events.
            if (isAgreementAffirmed()) {
                NVGlobal.setBackgroundMode(false);
            }
        }
    }

    public static boolean isAgreementAffirmed() {
        // Defaults to false, so background mode is never changed until the agreement key is stored
        // as true.
        return DataBoard.getInstance().getBoolean("SP_KEY_LAUNCH_AGREEMENT_AFFIRMED", false);
    }

    public boolean isDaemonProcess() {
        String currentProcessName = ProcessUtil.getCurrentProcessName();
        // A null process name counts as not daemon; only names ending in ":daemon" match.
        return currentProcessName != null && currentProcessName.endsWith(":daemon");
    }
}
