/*
 * Supplies native-type renderers and registers the tasks that create them in the launch task
 * graph. addRenderTasks registers a wrapper task that depends on the FetchBasePackageTask entry
 * and on startInitRenderTask. It then outputs that wrapper along with the registry's
 * CreateMscRendererTask. The other two methods look up CreateMscRendererTask by class: one adds it
 * only when it is absent, and the other treats it as unfinished while it is registered but has not
 * succeeded.
 */
package com.meituan.msc.render.rn;

import com.meituan.msc.common.task.TaskState;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.modules.createrender.CreateMscRendererTask;
import com.meituan.msc.modules.createrender.RenderTaskWrapper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.IRendererCreator;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.task.TaskRegistry;
import com.meituan.msc.modules.launch.FetchBasePackageTask;

import java.util.List;

public class MPRendererCreator extends IRendererCreator {

    @Override
    public Renderer createRenderer() {
        return new MPRenderer();
    }

    @Override
    public RendererType getRendererType() {
        return RendererType.NATIVE;
    }

    @Override
    public void addRenderTasks(TaskRegistry taskRegistry, MSCEngine engine,
                  Task<?> startInitRenderTask, List<Task<?>> out) {
        RenderTaskWrapper createRenderTaskWrapper = new RenderTaskWrapper(engine);
        taskRegistry.addTask(createRenderTaskWrapper,
                taskRegistry.findTask(FetchBasePackageTask.class),
                startInitRenderTask);
        out.add(taskRegistry.obtainTask(CreateMscRendererTask.class));
        // The renderer-creation task is added to out before the wrapper, so callers receive them
        // in that order.
        out.add(createRenderTaskWrapper);
    }

    @Override
    public void addCreateRenderTaskIfNotExist(TaskRegistry taskRegistry, MSCEngine engine, Task<?>... depend) {
        CreateMscRendererTask createMSCRenderTask = taskRegistry.findTask(CreateMscRendererTask.class);
        // An already registered task is kept as it is, so in that case the depend tasks passed
        // here are not applied.
        if (createMSCRenderTask == null) {
            MSCLogger.d("MPRendererCreator", "addCreateMSCRenderTaskIfNotExist createMSCRenderTask is null");
            createMSCRenderTask = new CreateMscRendererTask(engine);
            taskRegistry.addTask(createMSCRenderTask, depend);
        }
    }

    @Override
    public boolean isCreateRenderTaskUnfinished(TaskRegistry taskRegistry) {
        final CreateMscRendererTask createMSCRenderTask = taskRegistry.findTask(CreateMscRendererTask.class);
        // Returns false when no creation task is registered, so a missing task counts as finished.
        // Any registered state other than SUCCEED counts as unfinished.
        return (createMSCRenderTask != null &&
                taskRegistry.getTaskState(createMSCRenderTask) != TaskState.SUCCEED);
    }
}
