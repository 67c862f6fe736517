/*
 * Supplies RN renderers and exposes the RN renderer-creation task to the launch task graph. Unlike
 * the native creator, it registers no wrapper task, and addRenderTasks does not use the engine or
 * the start-init task.
 */
package com.meituan.msc.render.rn;

import com.meituan.msc.common.task.TaskState;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.modules.createrender.CreateRnRendererTask;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.IRendererCreator;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.task.TaskRegistry;

import java.util.List;

public class RNRendererCreator extends IRendererCreator {
    @Override
    public Renderer createRenderer() {
        return new RnRenderer();
    }

    @Override
    public RendererType getRendererType() {
        return RendererType.RN;
    }

    @Override
    public void addRenderTasks(TaskRegistry taskRegistry, MSCEngine engine, Task<?> startInitRenderTask,
                  List<Task<?>> out) {
        // obtainTask pulls the creation task from the registry, while the methods below only
        // create one when findTask returns null.
        out.add(taskRegistry.obtainTask(CreateRnRendererTask.class));
    }

    @Override
    public void addCreateRenderTaskIfNotExist(TaskRegistry taskRegistry, MSCEngine engine, Task<?>... depend) {
        CreateRnRendererTask createRNRenderTask = taskRegistry.findTask(CreateRnRendererTask.class);
        // Creates and registers the task with the given dependencies only when none exists, so
        // repeated calls keep the first task and its dependencies.
        if (createRNRenderTask == null) {
            MSCLogger.d("RNRendererCreator", "addCreateRNRenderTaskIfNotExist createRNRenderTask is null");
            createRNRenderTask = new CreateRnRendererTask(engine);
            taskRegistry.addTask(createRNRenderTask, depend);
        }
    }

    @Override
    public boolean isCreateRenderTaskUnfinished(TaskRegistry taskRegistry) {
        final CreateRnRendererTask createRNRenderTask = taskRegistry.findTask(CreateRnRendererTask.class);
        // A missing task counts as finished; a registered one stays unfinished until its state is
        // SUCCEED.
        return createRNRenderTask != null &&
                taskRegistry.getTaskState(createRNRenderTask) != TaskState.SUCCEED;
    }
}
