/*
 * Works out which renderer type the launch page needs by running whichever launch-path task the
 * path-check config selects and mapping the resulting path through the app config.
 */
package com.meituan.msc.modules.createrender;

import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.launch.PathCheckTask;
import com.meituan.msc.modules.launch.SetLaunchPathTask;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;

class RenderTypeResolver {
    /**
     * Returns null when getOrCreateTask yields no task, so callers treat the type as unknown; an
     * empty or null path falls back to the app root path, so the root page's type is returned.
     */
    public static RendererType resolveRenderType(TaskRunner taskRunner, MSCEngine mscEngine) {
        String path;
        if (MSCConfig.isPathCheckEnabled()) {
            PathCheckTask pathCheckTask = (PathCheckTask) taskRunner.getOrCreateTask(PathCheckTask.class, false);
            if (pathCheckTask == null) {
                return null;
            }
            path = taskRunner.execute(pathCheckTask);
        } else {
            SetLaunchPathTask launchPathTask = (SetLaunchPathTask) taskRunner.getOrCreateTask(SetLaunchPathTask.class, false);
            if (launchPathTask == null) {
                return null;
            }
            path = taskRunner.execute(launchPathTask);
        }
        String applyPath = TextUtils.isEmpty(path) ? mscEngine.getAppConfig().getRootPath() : path;
        return mscEngine.getAppConfig().getRendererTypeByPath(applyPath);
    }
}
