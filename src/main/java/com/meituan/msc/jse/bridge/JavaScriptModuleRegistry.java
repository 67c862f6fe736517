/*
 * Turns calls on a JavaScriptModule interface into callFunction calls through a dynamic proxy,
 * keeping one proxy per interface in a map guarded by the synchronized getter. The JS module is
 * named by the interface's simple name, so an interface Events with fire(1, null) becomes
 * callFunction("Events", "fire", [1, null]).
 */
package com.meituan.msc.jse.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The proxies of the JS modules native code calls: a call of a method of the interface becomes a
 * call of the same-named function of the JS module named like the interface, made through the
 * given caller. One proxy is kept per interface.
 */
public final class JavaScriptModuleRegistry {

    private final Map<Class<? extends JavaScriptModule>, JavaScriptModule> moduleInstances = new HashMap<>();

    /**
     * The cache key is the interface alone, so the caller given on the first request stays bound
     * to that proxy and callers passed later are ignored.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJavaScriptModule(JSFunctionCaller caller, Class<T> moduleInterface) {
        JavaScriptModule module = moduleInstances.get(moduleInterface);
        if (module != null) {
            return (T) module;
        }
        T proxy = (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class[]{moduleInterface},
                new JavaScriptModuleInvocationHandler(caller, moduleInterface));
        moduleInstances.put(moduleInterface, proxy);
        return proxy;
    }

    private static class JavaScriptModuleInvocationHandler implements InvocationHandler {

        private final JSFunctionCaller caller;
        private final Class<? extends JavaScriptModule> moduleInterface;

        JavaScriptModuleInvocationHandler(JSFunctionCaller caller, Class<? extends JavaScriptModule> moduleInterface) {
            this.caller = caller;
            this.moduleInterface = moduleInterface;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object methods are answered locally: identity hash, identity equality, and any other
            // Object method, such as toString, yields the interface's simple name.
            if (method.getDeclaringClass() == Object.class) {
                if ("hashCode".equals(method.getName())) {
                    return System.identityHashCode(proxy);
                }
                if ("equals".equals(method.getName())) {
                    return proxy == args[0];
                }
                return moduleInterface.getSimpleName();
            }
            JSONArray jsArgs = new JSONArray();
            // args is null for a method without parameters, giving an empty array; null arguments
            // become JSONObject.NULL so they keep their slot.
            if (args != null) {
                for (Object arg : args) {
                    jsArgs.put(arg == null ? JSONObject.NULL : arg);
                }
            }
            caller.callFunction(moduleInterface.getSimpleName(), method.getName(), jsArgs);
            // Always returns null, so a primitive return type on the interface would fail when
            // null is unboxed.
            return null;
        }
    }
}
