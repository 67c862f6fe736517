package com.meituan.msc.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.SyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The launch task graph: a task runs only after its prerequisites succeeded, and a failing task
 * stops its dependents and fails the run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskManagerTest {

    private final List<String> order = new ArrayList<>();

    private class Step extends SyncTask<String> {
        private final boolean fail;

        Step(String name, boolean fail) {
            super(name);
            this.fail = fail;
        }

        @Override
        public String executeSync(TaskRunner taskRunner) {
            if (fail) {
                throw new IllegalStateException(getName() + " failed");
            }
            order.add(getName());
            return getName();
        }
    }

    @Test
    public void tasksRunAfterTheirPrerequisites() throws Exception {
        TaskManager manager = new TaskManager(Runnable::run);
        Step fetch = new Step("fetch", false);
        Step inject = new Step("inject", false);
        Step route = new Step("route", false);
        manager.addTask(fetch);
        manager.addTask(inject, fetch);
        manager.addTask(route, inject, fetch);

        AsyncResult<TaskManager> run = manager.executeTasks(route);
        assertSame(manager, run.get());
        assertEquals("[fetch, inject, route]", order.toString());
        assertEquals(TaskState.SUCCEED, manager.getTaskState(route));
    }

    @Test
    public void failedTaskStopsItsDependentsAndFailsTheRun() {
        TaskManager manager = new TaskManager(Runnable::run);
        final List<Task<?>> failed = new ArrayList<>();
        manager.setErrorHandler((e, errorTask, taskManager) -> failed.add(errorTask));
        Step fetch = new Step("fetch", true);
        Step route = new Step("route", false);
        manager.addTask(fetch);
        manager.addTask(route, fetch);

        AsyncResult<TaskManager> run = manager.executeTasks(route);
        assertTrue(run.isCompletedExceptionally());
        ExecutionException e = assertThrows(ExecutionException.class, run::get);
        assertTrue(e.getCause().getCause() instanceof IllegalStateException);
        assertEquals(1, failed.size());
        assertSame(fetch, failed.get(0));
        assertEquals(TaskState.PENDING, manager.getTaskState(route));
        assertTrue(order.isEmpty());
    }
}
