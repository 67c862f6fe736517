/*
 * Wraps one reflective call on a map engine as a Callable so it can be queued and run later.
 * call() invokes the stored method on the stored engine with the stored arguments and returns the
 * result.
 */
package com.sankuai.meituan.mapsdk.core.render.annotation;

import com.sankuai.meituan.mapsdk.core.render.MapEngine;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

class RenderEngineMethodCallable implements Callable<Object> {

    final MapEngine renderEngine;
    final Method method;
    final Object[] objects;

    RenderEngineMethodCallable(MapEngine renderEngine, Method method, Object[] objects) {
        this.renderEngine = renderEngine;
        this.method = method;
        this.objects = objects;
    }

    @Override
    public Object call() throws Exception {
        // Method.invoke wraps any exception the target throws in InvocationTargetException. A null
        // argument array is accepted for a method that takes no parameters.
        return method.invoke(renderEngine, objects);
    }
}
