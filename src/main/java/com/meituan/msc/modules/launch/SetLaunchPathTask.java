/*
 * Resolves the launch page path from a constant value, redirecting it to a package path when
 * AppUpdateConfig maps the page to an asynchronous or a cached package. executeSync delegates to
 * resolvePath, which may first fill a null value from FetchMetaInfoTask's main path. It returns
 * the value unchanged when path checking is enabled and checkFirst is set.
 */
package com.meituan.msc.modules.launch;

import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.update.AppUpdateConfig;
import com.meituan.msc.modules.update.bean.AppInfo;

public class SetLaunchPathTask extends ConstantTask<String> {

    private MSCEngine engine;

    private boolean preferLocal;

    private boolean checkFirst;

    /**
     * Set from the checkAll argument; with path checking on, it makes a preferLocal task skip the
     * async package and fall through to the cached package check.
     */
    private boolean forceCheck;

    @Override
    public String executeSync(TaskRunner taskRunner) {
        return resolvePath(taskRunner);
    }

    public SetLaunchPathTask(MSCEngine engine, String value) {
        super("SetLaunchPath", value);
        this.engine = engine;
    }

    public SetLaunchPathTask(MSCEngine engine, String value, boolean preferLocal) {
        this(engine, value);
        this.preferLocal = preferLocal;
    }

    public SetLaunchPathTask(MSCEngine engine, String value, boolean preferLocal, boolean checkAll,
                             boolean checkFirst) {
        this(engine, value, preferLocal);
        this.forceCheck = checkAll;
        this.checkFirst = checkFirst;
    }

    public String resolvePath(TaskRunner taskRunner) {
        final Task<?> fetchMetaInfoTaskTemp = taskRunner.findTaskByClass(FetchMetaInfoTask.class);
        if (MSCHornRollbackConfig.getConfig().enablePathTaskReturnMainPathWhenNull && value == null &&
                fetchMetaInfoTaskTemp != null) {
            AppInfo appInfo = taskRunner.execute((FetchMetaInfoTask) fetchMetaInfoTaskTemp);
            // Writes the field, so later runs of this task start from the main path instead of
            // null.
            value = appInfo.getMainPath();
        }
        if (MSCConfig.isPathCheckEnabled() && checkFirst) {
            return (String) value;
        }

        AppUpdateConfig appUpdater = engine.getAppUpdateConfig();
        String asyncPkgInfoPath = appUpdater.getAsyncPackagePath((String) value);
        if (!TextUtils.isEmpty(asyncPkgInfoPath)) {
            boolean localPage = appUpdater.isLocalPage((String) value);
            // Example with path checking on: preferLocal true and forceCheck false returns the
            // async path; preferLocal true with forceCheck true skips to the cached check;
            // preferLocal false returns the async path only for a non-local page.
            if (MSCConfig.isPathCheckEnabled()) {
                if (preferLocal) {
                    if (!forceCheck) {
                        return asyncPkgInfoPath;
                    }
                } else if (!localPage) {
                    return asyncPkgInfoPath;
                }
            } else {
                if (preferLocal || !localPage) {
                    return asyncPkgInfoPath;
                }
            }
        }

        String cachedPkgInfoPath = appUpdater.getCachedPackagePath((String) value);
        if (!TextUtils.isEmpty(cachedPkgInfoPath)) {
            boolean cachedLocalPage = appUpdater.isCachedLocalPage((String) value);

            if (preferLocal || !cachedLocalPage) {
                return cachedPkgInfoPath;
            }

        }

        return (String) value;
    }

}
