package com.facebook.react.bridge;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * React Native stand-in (outside code) for the bridge and its JS engine, which can't run here.
 * It holds the native modules of one React instance by name and calls a module's @ReactMethod
 * as the page's JS would: JS values (numbers, strings, booleans, maps, lists, functions) are
 * converted to the method's parameter types, a Promise parameter takes the two JS functions
 * resolve and reject. Calls from native code into JS modules (events, app start) are kept in
 * the order made, as the JS side would receive them.
 */
public class CatalystInstanceImpl implements CatalystInstance {

    /**
     * One call native code made into JS.
     */
    public static class JSCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + java.util.Arrays.toString(args);
        }
    }

    private final ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<Class<?>, Object> mJSModules = new LinkedHashMap<>();
    private final List<JSCall> mJSCalls = Collections.synchronizedList(new ArrayList<JSCall>());
    private final String mSourceURL;
    private volatile boolean mDestroyed;

    public CatalystInstanceImpl(ReactApplicationContext reactContext, Collection<NativeModule> modules,
            String sourceURL) {
        mReactContext = reactContext;
        mSourceURL = sourceURL;
        for (NativeModule module : modules) {
            NativeModule existing = mModules.get(module.getName());
            if (existing != null && !module.canOverrideExistingModule()) {
                throw new IllegalStateException("Native module " + module.getName()
                        + " tried to override " + existing.getClass().getName());
            }
            mModules.put(module.getName(), module);
        }
        reactContext.initializeWithInstance(this);
        for (NativeModule module : mModules.values()) {
            module.initialize();
        }
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    @Override
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            final String name = jsInterface.getSimpleName();
            // Calls on this proxy are only recorded in mJSCalls, in call order, and no JS runs;
            // once the instance is destroyed they are dropped. React Native sends them to its JS
            // engine instead.
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                if ("equals".equals(method.getName())) {
                                    return proxy == args[0];
                                }
                                if ("hashCode".equals(method.getName())) {
                                    return System.identityHashCode(proxy);
                                }
                                return name;
                            }
                            if (!mDestroyed) {
                                mJSCalls.add(new JSCall(name, method.getName(),
                                        args == null ? new Object[0] : args));
                            }
                            return null;
                        }
                    });
            mJSModules.put(jsInterface, module);
        }
        return jsInterface.cast(module);
    }

    /**
     * The calls native code has made into JS so far.
     */
    public List<JSCall> getJSCalls() {
        synchronized (mJSCalls) {
            return new ArrayList<>(mJSCalls);
        }
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return findModule(nativeModuleInterface) != null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        return findModule(nativeModuleInterface);
    }

    private <T extends NativeModule> T findModule(Class<T> type) {
        for (NativeModule module : mModules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    @Override
    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mModules.values());
    }

    /**
     * The constants JS sees on NativeModules[moduleName].
     */
    public Map<String, Object> getConstants(String moduleName) {
        NativeModule module = mModules.get(moduleName);
        if (module instanceof BaseJavaModule) {
            return ((BaseJavaModule) module).getConstants();
        }
        return null;
    }

    /**
     * Calls NativeModules[moduleName][methodName](jsArgs...) as JS does; returns what a
     * synchronous method returns, else null.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... jsArgs) {
        if (mDestroyed) {
            throw new IllegalStateException("The React instance has been destroyed");
        }
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("NativeModules." + moduleName + " is undefined");
        }
        Method target = null;
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                target = method;
                break;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " is not a function");
        }
        Class<?>[] types = target.getParameterTypes();
        int jsCount = types.length;
        if (types.length > 0 && types[types.length - 1] == Promise.class) {
            jsCount++;
        }
        if (jsArgs.length != jsCount) {
            throw new IllegalArgumentException(moduleName + "." + methodName + " got " + jsArgs.length
                    + " arguments, expected " + jsCount);
        }
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = new PromiseImpl((Callback) jsArgs[i], (Callback) jsArgs[i + 1]);
            } else {
                args[i] = fromJS(jsArgs[i], types[i]);
            }
        }
        try {
            // The module method runs at once on the calling thread in this stub; React Native runs
            // asynchronous @ReactMethod calls on its native modules queue thread.
            return target.invoke(module, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object fromJS(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return value == null ? null : ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return value == null ? null : ((Number) value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return value == null ? null : ((Number) value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        if (type == String.class || type == Callback.class) {
            return value;
        }
        if (type == Dynamic.class) {
            return new DynamicFromObject(ReadableNativeMap.wrap(value));
        }
        if (type == ReadableMap.class || type == ReadableNativeMap.class) {
            return ReadableNativeMap.wrap(value);
        }
        if (type == ReadableArray.class || type == ReadableNativeArray.class) {
            return ReadableNativeMap.wrap(value);
        }
        throw new IllegalArgumentException("Unsupported parameter type " + type.getName());
    }

    @Override
    public void handleException(Exception e) {
        // This stub always rethrows the exception wrapped in a RuntimeException; React Native
        // passes it to the instance's native module call exception handler.
        throw new RuntimeException(e);
    }

    @Override
    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        // Modules are told of destruction synchronously on the calling thread here, while React
        // Native tears its instance down asynchronously on its own threads.
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }
}
