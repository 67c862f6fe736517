package com.meituan.msc.common.process.ipc;

import com.meituan.msc.common.process.ProcessManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Calls an implementation class in a given mini-program process through the interfaces it
 * implements. In the current process the implementation is called directly; the app declares no
 * channel into its other processes, so a call meant for one of them fails.
 */
public final class IPCInvoke {

    private IPCInvoke() {
    }

    public static Object create(Class<?> implClass, ProcessManager process) {
        return createProxy(implClass, process);
    }

    public static Object createProxy(final Class<?> implClass, final ProcessManager process) {
        if (process == null || process.isCurrentProcess()) {
            try {
                return implClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create " + implClass.getName(), e);
            }
        }
        return Proxy.newProxyInstance(implClass.getClassLoader(), implClass.getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                throw new IllegalStateException("no channel to process " + process.getProcessName()
                        + " for " + implClass.getSimpleName() + "." + method.getName());
            }
        });
    }
}
