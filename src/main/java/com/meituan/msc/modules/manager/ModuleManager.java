/*
 * Keeps the native modules of one engine and routes JS calls to them. Each module sits in an
 * ordered list and in two lookup maps: one keyed by class (its own class and any extra types it is
 * registered under) and one keyed by its name. Registering attaches the module to the engine;
 * detaching removes it from all three and calls onDestroy. invoke finds a module by name and picks
 * a public MSCMethod-annotated method with the given name. It maps the JSON args through
 * ArgumentParser, then either returns the call's result directly or queues the call on the
 * module's TaskExecutor.
 */
package com.meituan.msc.modules.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The module registry of one engine: modules are found by the type they are registered under or
 * by their {@link ModuleName}, and JS calls are routed to their {@link MSCMethod} methods with the
 * arguments mapped by {@link ArgumentParser}.
 */
public class ModuleManager implements ModuleRuntime {

    private static final String TAG = "ModuleManager";

    private final MSCEngine engine;
    /**
     * The list keeps registration order and holds each instance once; copy-on-write lets getModule
     * and destroy iterate it while other threads register or detach.
     */
    private final List<ModuleBase> modules = new CopyOnWriteArrayList<>();
    /**
     * One module may sit under several keys here; detachModule removes every entry whose value is
     * that instance.
     */
    private final Map<Class<?>, ModuleBase> byType = new ConcurrentHashMap<>();
    private final Map<String, ModuleBase> byName = new ConcurrentHashMap<>();

    public ModuleManager(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public void attachModule(@Nullable ModuleBase moduleInstance) {
        attachModuleTypes(moduleInstance);
    }

    @Override
    public void attachModuleTypes(@Nullable ModuleBase moduleInstance, Class... moduleTypes) {
        if (moduleInstance == null) {
            return;
        }
        // Registering the same instance again keeps a single list entry but still re-attaches it
        // and adds any new type keys.
        if (!modules.contains(moduleInstance)) {
            modules.add(moduleInstance);
        }
        moduleInstance.attach(engine);
        // A later module registered under the same class, type or name replaces the earlier one in
        // the map, while both stay in the list.
        byType.put(moduleInstance.getClass(), moduleInstance);
        for (Class type : moduleTypes) {
            byType.put(type, moduleInstance);
        }
        String name = moduleInstance.getName();
        // A module with an empty name gets no name entry, so invoke and getModuleConfig cannot
        // reach it, though getModule still can.
        if (!TextUtils.isEmpty(name)) {
            byName.put(name, moduleInstance);
        }
    }

    public MSCEngine getEngine() {
        return engine;
    }

    /**
     * Registers a module instance, also under the given exposed types.
     */
    public void register(ModuleBase moduleInstance, Class... moduleTypes) {
        attachModuleTypes(moduleInstance, moduleTypes);
    }

    /**
     * Creates the module with its no-argument constructor and registers it.
     */
    public void register(Class<? extends ModuleBase> moduleClass, Class... moduleTypes) {
        try {
            java.lang.reflect.Constructor<? extends ModuleBase> constructor = moduleClass.getDeclaredConstructor();
            // setAccessible lets modules with a non-public no-arg constructor be created; any
            // reflective failure, such as no such constructor, becomes an
            // IllegalArgumentException.
            constructor.setAccessible(true);
            attachModuleTypes(constructor.newInstance(), moduleTypes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create module " + moduleClass.getName(), e);
        }
    }

    public void detachModule(ModuleBase moduleInstance) {
        // Only a module found in the list is removed and destroyed, so a null, unknown or already
        // detached instance gets no second onDestroy.
        if (moduleInstance == null || !modules.remove(moduleInstance)) {
            return;
        }
        byType.values().removeIf(m -> m == moduleInstance);
        byName.values().removeIf(m -> m == moduleInstance);
        moduleInstance.onDestroy();
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> moduleClass) {
        // The exact key wins; otherwise the first module in registration order that is an instance
        // of the class is returned. For example, asking for an interface nobody registered under
        // still finds a module that implements it.
        ModuleBase module = byType.get(moduleClass);
        if (module != null) {
            return (T) module;
        }
        for (ModuleBase m : modules) {
            if (moduleClass.isInstance(m)) {
                return (T) m;
            }
        }
        return null;
    }

    @Nullable
    public ModuleBase getModuleByName(String name) {
        return name == null ? null : byName.get(name);
    }

    @Override
    public Object invokeFunction(String moduleId, String method, JSONArray argsArr, ModuleCallback callback) {
        return invoke(null, moduleId, method, argsArr, callback);
    }

    /**
     * Calls {@code module.method} with the JS arguments; a synchronous method's result is returned,
     * an asynchronous one runs on the module's executor and answers through its callbacks.
     */
    public Object invoke(@Nullable ICallFunctionContext context, String moduleName, String methodName,
                         JSONArray args, ModuleCallback callback) {
        final ModuleBase module = getModuleByName(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("module not found: " + moduleName);
        }
        final Method method = findMethod(module.getClass(), methodName);
        if (method == null) {
            throw new IllegalArgumentException("method not found: " + moduleName + "." + methodName);
        }
        // A null args array counts as a call with no arguments.
        final Object[] arguments = ArgumentParser.parseArguments(context, callback, method,
                args != null ? args : new JSONArray());
        MSCMethod annotation = method.getAnnotation(MSCMethod.class);
        // findMethod only returns annotated methods, so the annotation is never null here.
        if (annotation.isSync()) {
            return call(module, method, arguments);
        }
        // The async call's return value is dropped and invoke returns null; the method answers
        // through the callback arguments ArgumentParser built.
        TaskExecutor.resolve(callback, module).execute(new Runnable() {
            @Override
            public void run() {
                call(module, method, arguments);
            }
        });
        return null;
    }

    /**
     * What JS learns of a module: [name, constants, [method names], [indexes of the synchronous
     * ones]], methods in name order; null for an unknown module.
     */
    @Nullable
    public JSONArray getModuleConfig(String moduleName) {
        ModuleBase module = getModuleByName(moduleName);
        if (module == null) {
            return null;
        }
        List<Method> methods = new java.util.ArrayList<>();
        for (Method m : module.getClass().getMethods()) {
            if (m.isAnnotationPresent(MSCMethod.class)) {
                methods.add(m);
            }
        }
        // Sorting by name fixes the indexes in the fourth element. For example, a synchronous
        // method b and an asynchronous a give names [a, b] and sync indexes [1].
        java.util.Collections.sort(methods, new java.util.Comparator<Method>() {
            @Override
            public int compare(Method a, Method b) {
                return a.getName().compareTo(b.getName());
            }
        });
        JSONArray names = new JSONArray();
        JSONArray syncIndexes = new JSONArray();
        for (int i = 0; i < methods.size(); i++) {
            names.put(methods.get(i).getName());
            if (methods.get(i).getAnnotation(MSCMethod.class).isSync()) {
                syncIndexes.put(i);
            }
        }
        return new JSONArray().put(moduleName)
                .put(module.getConstants() != null ? module.getConstants() : org.json.JSONObject.NULL)
                .put(names).put(syncIndexes);
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method m : cls.getMethods()) {
            // When several annotated methods share a name, whichever getMethods lists first is
            // used.
            if (m.getName().equals(name) && m.isAnnotationPresent(MSCMethod.class)) {
                return m;
            }
        }
        return null;
    }

    private static Object call(ModuleBase module, Method method, Object[] arguments) {
        try {
            return method.invoke(module, arguments);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            MSCLogger.e(TAG, e.getCause(), "invoke failed:", module.getName(), method.getName());
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        }
    }

    @Override
    public void destroy() {
        // Each module gets onDestroy before all three structures are emptied.
        for (ModuleBase module : modules) {
            module.onDestroy();
        }
        modules.clear();
        byType.clear();
        byName.clear();
    }
}
