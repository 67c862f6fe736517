/*
 * Hook run when the base package is injected into an engine; it lets injection proceed in every
 * case. When perf testing is off, it schedules a background task that looks up the engine's top
 * container. The task opens vConsole there when the container's intent names a devtools server or
 * the vConsole switch in default preferences is on.
 */
package com.meituan.msc.dev.aop;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.launch.BasePkgInjectTask;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.waimai.manipulator.aop.AopResult;

/**
 * 引擎 BasePkg 注入完成后，按需打开 vConsole
 *
 */

public class InjectBasePkgAop {
    public static AopResult<Void> onInjectBasePkg(final BasePkgInjectTask task) {
        if (!PerfSettings.isPerfTestEnabled()) {
            //监听Activity，bundle加载完成后打开vconsole
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    MSCEngine engine = task.getRuntime();
                    ContainerHost controller = engine.getContainerManager().getTopContainer();
                    MSCLogger.d("VConsole", "InjectBasePkgTaskAop hookOnInjectBasePkgSuccess runtime:",
                            engine.getId(), ", controller:" + controller);
                    // If there is no container yet, nothing is opened and the task ends.
                    if (controller != null) {
                        String devtoolsServer = IntentUtils.getStringExtra(controller.getIntent(), "devtoolsServer");
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MSCEnvHelper.getContext());
                        boolean isVConsoleEnabled = defaultSharedPreferences.getBoolean("msc_ide_sp_v_console_switch", false);
                        // Either condition is enough, e.g. an empty devtoolsServer with the switch
                        // on still opens vConsole.
                        if (!TextUtils.isEmpty(devtoolsServer) || isVConsoleEnabled) {
                            engine.openVConsole(controller.getActivity(), controller.getIntent());
                        }
                    }
                }
            });
        }
        return AopResult.proceed();
    }
}
