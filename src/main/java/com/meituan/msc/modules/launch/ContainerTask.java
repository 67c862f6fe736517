/*
 * Base for tasks that derive an AppRouteParam from a container host held only weakly, so a pending
 * task does not keep the host's activity alive.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.page.render.AppRouteParam;

import java.lang.ref.WeakReference;

public class ContainerTask extends AsyncTask<AppRouteParam> {

    protected final WeakReference<ContainerHost> container;

    public ContainerTask(String route, ContainerHost containerHost) {
        super(route);
        container = new WeakReference<>(containerHost);
    }

    @Override
    public AsyncResult<AppRouteParam> executeAsync(TaskRunner taskRunner) {
        if (container == null) {
            return AsyncResult.completed(null);
        }
        // If the host was collected, or its activity is finishing or destroyed, the task completes
        // with null rather than failing, so no route parameter is produced.
        ContainerHost host = container.get();
        if (host == null) {
            return AsyncResult.completed(null);
        }
        if (host.getActivity().isFinishing() || host.getActivity().isDestroyed()) {
            return AsyncResult.completed(null);
        }
        return createTask(host, taskRunner);
    }

    /**
     * Subclasses override this to build the parameter; it is reached only with a live host whose
     * activity is neither finishing nor destroyed.
     */
    protected AsyncResult<AppRouteParam> createTask(@NonNull ContainerHost containerHost, TaskRunner taskRunner) {
        return null;
    }
}
