package com.meituan.msc.modules.page.render;

import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.task.TaskRegistry;

import java.util.List;

/**
 * Creates the renderers of one renderer type and adds the launch tasks that prepare them; found
 * through the service loader.
 */
public abstract class IRendererCreator {

    public abstract Renderer createRenderer();

    public abstract RendererType getRendererType();

    /**
     * Adds the tasks that create the renderer to a launch, after startInitRenderTask; the tasks
     * the launch waits for go to out.
     */
    public abstract void addRenderTasks(TaskRegistry taskRegistry, MSCEngine engine, Task<?> startInitRenderTask,
                                        List<Task<?>> out);

    public abstract void addCreateRenderTaskIfNotExist(TaskRegistry taskRegistry, MSCEngine engine, Task<?>... depend);

    public abstract boolean isCreateRenderTaskUnfinished(TaskRegistry taskRegistry);
}
