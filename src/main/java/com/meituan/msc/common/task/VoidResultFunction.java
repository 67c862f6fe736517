/*
 * Converter that casts its input to Void and passes it to TaskManager.onVoidResult, returning that
 * call's result; a non-null input therefore fails the cast.
 */
package com.meituan.msc.common.task;

import com.meituan.msc.common.support.lang.util.function.Converter;

final class VoidResultFunction implements Converter {
    private final TaskManager taskManager;

    private VoidResultFunction(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public static Converter of(TaskManager taskManager) {
        return new VoidResultFunction(taskManager);
    }

    @Override
    public Object convert(Object input) {
        return taskManager.onVoidResult((Void) input);
    }
}
