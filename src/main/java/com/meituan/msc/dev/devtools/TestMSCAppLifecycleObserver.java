/*
 * Lifecycle observer for the fixed appId "mscdemo2". It subscribes to the will-enter, did-enter,
 * will-leave and launch-fail events and only logs each event with its parameters.
 */
package com.meituan.msc.dev.devtools;

import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycle;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleObserver;
import com.meituan.msc.modules.api.appLifecycle.MSCAppLifecycleParams;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Arrays;
import java.util.List;

public class TestMSCAppLifecycleObserver implements MSCAppLifecycleObserver {

    @Override
    public void onEvent(MSCAppLifecycle mscAppLifecycleName, MSCAppLifecycleParams appLifecycleParams) {
        // The params appId, pagePath and query are logged under the labels "targetPath:",
        // "enterUri:" and "leaveAppInfo:", so read the log by position.
        MSCLogger.info("TestMSCAppLifecycleObserver", "appId:", getAppId(), "mscAppLifecycleName:", mscAppLifecycleName.toString(), "targetPath:",
                appLifecycleParams.appId, "enterUri:", appLifecycleParams.pagePath, "leaveAppInfo:", appLifecycleParams.query);
    }

    @Override
    public List<MSCAppLifecycle> getLifecycles() {
        return Arrays.asList(MSCAppLifecycle.MSC_WILL_ENTER_APP_LIFECYCLE, MSCAppLifecycle.MSC_DID_ENTER_APP_LIFECYCLE,
                MSCAppLifecycle.MSC_WILL_LEAVE_APP_LIFECYCLE, MSCAppLifecycle.MSC_LAUNCH_FAIL_APP_LIFECYCLE);
    }

    @Override
    public String getAppId() {
        return "mscdemo2";
    }
}
