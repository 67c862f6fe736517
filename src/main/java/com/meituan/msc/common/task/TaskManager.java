/*
 * Runs registered tasks over a dependency graph in waves. addTask puts a task in the graph as
 * PENDING, and executeTasks picks targets, tells the listeners and calls scheduleReadyTasks. Under
 * the manager's lock, that method moves each needed PENDING task whose prerequisites have all
 * succeeded to RUNNING and gives it to the executor. runTask stores each task's result, and when
 * it completes onTaskFinished either marks SUCCEED and schedules again, or marks FAILED, calls the
 * error handler and rejects the targets' future. Checks that must be read and set together run
 * under synchronized(this); the maps themselves are concurrent.
 */
package com.meituan.msc.common.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.exception.TaskExecutionException;
import com.meituan.msc.common.task.exception.TaskNotFoundException;
import com.meituan.msc.common.task.manager.ScopedTaskRunner;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.task.TaskRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Runs a graph of launch tasks: a task starts once every prerequisite has succeeded, and the run
 * of the chosen targets completes when all tasks they need have succeeded, or fails with the first
 * task that fails.
 */
public class TaskManager implements TaskRegistry {

    private static final String TAG = "TaskManager";

    private final TaskGraph graph = new TaskGraph();
    /**
     * Holds the chosen targets, the tasks they need and the future of the run, and is built over
     * the same graph.
     */
    private final ExecuteTargetState targetState = new ExecuteTargetState(graph);
    /**
     * A task with no entry reads as NOT_EXIST through getTaskState.
     */
    private final Map<Task<?>, TaskState> states = new ConcurrentHashMap<>();
    /**
     * Filled by runTask; runAndGetResult polls it for results that another thread produces.
     */
    private final Map<Task<?>, AsyncResult<?>> results = new ConcurrentHashMap<>();
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final Executor executor;
    /**
     * Volatile so that a handler set from any thread is seen; onTaskFinished reads it once into a
     * local.
     */
    private volatile TaskErrorHandler errorHandler;

    public TaskManager() {
        this(new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                // By default each runnable goes to the shared background executor.
                BackgroundExecutor.execute(command);
            }
        });
    }

    public TaskManager(Executor executor) {
        this.executor = executor;
    }

    public void setErrorHandler(TaskErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public synchronized void addTask(Task<?> task, Task<?>... prerequisites) {
        graph.addTask(task, prerequisites);
        // Adding a task that is already registered puts it back to PENDING.
        states.put(task, TaskState.PENDING);
        targetState.invalidate();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Task<?>> T findTask(Class<T> taskClass) {
        // Matches the exact class only, so a subclass of taskClass is not found; the first match
        // in the graph's order wins.
        for (Task<?> task : graph.getAllTasks()) {
            if (task.getClass().equals(taskClass)) {
                return (T) task;
            }
        }
        return null;
    }

    @Override
    public synchronized <T extends Task<?>> T obtainTask(Class<T> taskClass) {
        T task = findTask(taskClass);
        if (task == null) {
            task = create(taskClass);
            addTask(task);
        }
        return task;
    }

    private static <T> T create(Class<T> taskClass) {
        try {
            java.lang.reflect.Constructor<T> constructor = taskClass.getDeclaredConstructor();
            // Uses the no-argument constructor, even a private one; any failure becomes
            // TaskNotFoundException.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new TaskNotFoundException((Class) taskClass);
        }
    }

    @Override
    public TaskState getTaskState(Task<?> task) {
        TaskState state = task == null ? null : states.get(task);
        return state == null ? TaskState.NOT_EXIST : state;
    }

    /**
     * Runs the targets and every task they need (all tasks when none are given); the result
     * completes with this manager when they have all succeeded.
     */
    public AsyncResult<TaskManager> executeTasks(Task<?>... targets) {
        synchronized (this) {
            targetState.setExecuteTargets(targets);
        }
        // Listeners are called outside the lock.
        Collection<Task<?>> needed = targetState.getNeedToExecuteTasks();
        for (TaskListener listener : listeners) {
            listener.onTasksChanged(needed);
        }
        AsyncResult<TaskManager> future = targetState.getFuture();
        // Scheduling comes after the future is fetched, so if every needed task has already
        // succeeded, this first pass completes it.
        scheduleReadyTasks();
        return future;
    }

    /**
     * Example: targets {B} with B needing A. The first pass starts A only. When A succeeds, a
     * second pass starts B, and when B succeeds a third pass finds everything SUCCEED and
     * completes the future.
     */
    private void scheduleReadyTasks() {
        List<Task<?>> ready = new ArrayList<>();
        boolean allSucceeded = true;
        synchronized (this) {
            Collection<Task<?>> needed = targetState.getNeedToExecuteTasks();
            // Null while no targets are set yet, so there is nothing to start.
            if (needed == null) {
                return;
            }
            for (Task<?> task : needed) {
                TaskState state = getTaskState(task);
                if (state != TaskState.SUCCEED) {
                    allSucceeded = false;
                }
                if (state == TaskState.PENDING && prerequisitesSucceeded(task)) {
                    // Setting RUNNING inside the lock stops a concurrent pass from starting the
                    // same task twice.
                    states.put(task, TaskState.RUNNING);
                    ready.add(task);
                }
            }
        }
        // Handed over outside the lock, so an executor that runs the command on this thread does
        // not run the task while holding the lock.
        for (Task<?> task : ready) {
            executor.execute(TaskRunnable.of(this, task));
        }
        AsyncResult<TaskManager> future = targetState.getFuture();
        if (allSucceeded && future != null) {
            // Completing an already completed future has no effect, so repeated passes are
            // harmless.
            future.complete(this);
        }
    }

    private boolean prerequisitesSucceeded(Task<?> task) {
        // A task without dependencies is always ready.
        for (Task<?> dependency : graph.getDependencies(task)) {
            if (getTaskState(dependency) != TaskState.SUCCEED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the task on the calling thread and records its outcome when it completes.
     */
    public void runTask(final Task<?> task) {
        // Set here as well, so a task run directly, without going through the scheduler, is also
        // marked.
        states.put(task, TaskState.RUNNING);
        MSCLogger.d(TAG, "runTask", task.getName());
        AsyncResult<?> result;
        try {
            // A synchronous throw is turned into a rejected result so that it takes the same
            // failure path as an asynchronous error.
            result = task.execute(new ScopedTaskRunner(this, task));
        } catch (RuntimeException e) {
            result = new AsyncResult<>();
            ((AsyncResult<?>) result).reject(e);
        }
        // Stored before whenComplete is attached; on an already completed result, the callback
        // runs at once on this thread.
        results.put(task, result);
        result.whenComplete((value, error) -> onTaskFinished(task, error));
    }

    private void onTaskFinished(Task<?> task, Throwable error) {
        if (error == null) {
            states.put(task, TaskState.SUCCEED);
            scheduleReadyTasks();
            return;
        }
        states.put(task, TaskState.FAILED);
        // Dependent stages wrap errors in CompletionException, so the cause is unwrapped to report
        // the task's own error.
        Throwable cause = error instanceof java.util.concurrent.CompletionException && error.getCause() != null
                ? error.getCause() : error;
        TaskExecutionException failure = new TaskExecutionException(task, cause);
        MSCLogger.e(TAG, failure, "task failed", task.getName());
        targetState.setConfig(failure);
        TaskErrorHandler handler = errorHandler;
        if (handler != null) {
            handler.onError(cause, task, this);
        }
        AsyncResult<TaskManager> future = targetState.getFuture();
        if (future != null) {
            // Rejected after the handler has run; the FAILED state keeps later passes from
            // counting the run as all succeeded.
            future.reject(failure);
        }
    }

    /**
     * Runs the task now unless it already ran, and waits for its result.
     */
    @SuppressWarnings("unchecked")
    public <T> T runAndGetResult(Task<T> task) {
        boolean run;
        synchronized (this) {
            // Check and set happen together, so exactly one caller runs the task. An unregistered
            // task is run too and gets a state, but is not added to the graph.
            run = getTaskState(task) == TaskState.PENDING || getTaskState(task) == TaskState.NOT_EXIST;
            if (run) {
                states.put(task, TaskState.RUNNING);
            }
        }
        if (run) {
            runTask(task);
        }
        AsyncResult<T> result = (AsyncResult<T>) results.get(task);
        // A task marked RUNNING by another thread may not have stored its result yet, so this
        // yields until the result appears.
        while (result == null) {
            Thread.yield();
            result = (AsyncResult<T>) results.get(task);
        }
        try {
            return result.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into a task failure.
            Thread.currentThread().interrupt();
            throw new TaskExecutionException(task, e);
        } catch (ExecutionException e) {
            // The task's own error is passed on, not the ExecutionException wrapper.
            throw new TaskExecutionException(task, e.getCause());
        }
    }

    /**
     * The registered task of that class, created and registered when there is none.
     */
    public <T> Task<T> findOrCreateTask(Class<? extends Task<T>> taskClass, Task<?> owner) {
        return (Task<T>) obtainTask(taskClass);
    }

    public <T> Task<T> getOrCreateTask(Class<? extends Task<T>> taskClass, Task<?> owner, boolean executeNow) {
        Task<T> task = findOrCreateTask(taskClass, owner);
        if (executeNow) {
            boolean run;
            synchronized (this) {
                // Only a PENDING task starts here; the task cannot be NOT_EXIST because obtainTask
                // has registered it.
                run = getTaskState(task) == TaskState.PENDING;
                if (run) {
                    states.put(task, TaskState.RUNNING);
                }
            }
            if (run) {
                executor.execute(TaskRunnable.of(this, task));
            }
        }
        return task;
    }

    /**
     * The task and every task it depends on.
     */
    public Collection<Task<?>> getLinkedTasks(Task<?> task) {
        return graph.subGraphOf(task).getAllTasks();
    }

    Object onVoidResult(Void ignored) {
        return this;
    }
}
