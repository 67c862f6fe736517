/*
 * Finds methods marked @Command on a class and all its superclasses and records each method's
 * named parameters. A command is later called by name through reflection. create scans once;
 * invoke then looks up the method by name, builds its arguments in declaration order from a
 * provider, converts them to the parameter types and calls the method on the given target. execute
 * wraps the outcome in a Completer, so plain results, Completer results and CompletableFuture
 * results all reach the caller the same way.
 */
package com.meituan.msc.dev.command;

import android.content.Context;

import com.meituan.msc.common.concurrent.core.async.future.Completer;
import com.meituan.msc.jse.bridge.ConversionUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

/**
 * 收集被 @Command 标记的方法，并负责反射调用
 */
public class CommandInfoManager {
    protected final String tag = "CommandInfoManager";
    /**
     * Keyed by method name; a list because overloads, or same-named methods in a superclass, all
     * land under one key.
     */
    private final Map<String, List<CommandMethod>> commands = new HashMap<>();

    private CommandInfoManager() {

    }

    public Set<String> getCommandNames() {
        return commands.keySet();
    }


    private <T> T findAnnotation(Annotation[] annotations, Class<T> clazz) {
        for (Annotation annotation : annotations) {
            // Annotation instances are runtime proxy classes that implement the annotation
            // interface, so an assignability check is used rather than comparing classes.
            if (clazz.isAssignableFrom(annotation.getClass())) {
                return (T) annotation;
            }
        }
        return null;
    }

    private void scanClass(Class<?> clazz) {
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            try {
                registerMethod(clazz, method);
            } catch (Throwable e) {
                // Any registration failure aborts the whole scan, with the class and method in the
                // message.
                throw new RuntimeException(String.format("处理方法时出错 [%s#%s]", clazz, method.getName()), e);
            }
        }
    }

    private void registerMethod(Class<?> clazz, Method method) {
        if (method.isAnnotationPresent(Command.class)) {
            CommandMethod commandMethod = new CommandMethod();
            // Lets private command methods be invoked.
            method.setAccessible(true);
            String action = method.getName();
            commandMethod.name = action;
            commandMethod.method = method;
            Class<?>[] parameterTypes = method.getParameterTypes();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            int argumentCount = parameterTypes.length;
            // A method whose only parameter is a Context needs no @ArgumentName; it is stored
            // under the key "context" and filled with the caller's Context.
            if (argumentCount == 1 && Context.class.isAssignableFrom(parameterTypes[0])) {
                commandMethod.arguments.put("context", parameterTypes[0]);
            } else {
                for (int i = 0; i < argumentCount; ++i) {
                    // In every other case each parameter, Context ones included, needs
                    // @ArgumentName; that name is the key the argument provider is asked for.
                    ArgumentName argumentName = findAnnotation(parameterAnnotations[i], ArgumentName.class);
                    if (argumentName == null) {
                        throw new IllegalArgumentException(String.format("被@Command标记的方法参数必须使用 @ArgumentName 标记参数名，否则会有异常 [%s#%s]\n异常参见：https://tickets.example/ticket/detail?id=81445094", clazz, method.getName()));
                    }
                    Class<?> argType = parameterTypes[i];
                    commandMethod.arguments.put(argumentName.value(), argType);
                }
            }
            // Add to commands
            List<CommandMethod> methodList = commands.get(action);
            if (methodList == null) {
                methodList = new ArrayList<>();
                commands.put(action, methodList);
            }
            methodList.add(commandMethod);
        }
    }

    private void scanHierarchy(Class<?> clazz) {
        while (clazz != null) {
            scanClass(clazz);
            // Walks up to Object, so inherited command methods are registered too, after the
            // subclass's own.
            clazz = clazz.getSuperclass();
        }
    }

    public static CommandInfoManager create(Object target) {
        CommandInfoManager manager = new CommandInfoManager();
        // A Class target is scanned as it is; when invoked on a Class target, Method.invoke
        // ignores the receiver only for static methods.
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        manager.scanHierarchy(clazz);
        return manager;
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public boolean containsAction(String action) {
        return commands.containsKey(action);
    }

    public Completer<Object> execute(Context context, String action, Object target, ArgumentProvider argumentProvider, ArgumentListener argumentListener) {
        Completer<Object> completer = new Completer<>();
        try {
            Object result = invoke(context, action, target, argumentProvider, argumentListener);
            // A Completer result is handed back unchanged, so the command itself decides when and
            // how it completes.
            if (result instanceof Completer) {
                return (Completer<Object>) result;
            }
            if (result instanceof CompletableFuture) {
                // an async command (AsyncResult) answers when its result completes
                ((CompletableFuture<Object>) result).whenComplete((value, error) -> {
                    if (error == null) {
                        completer.complete(value);
                    } else {
                        // CompletableFuture wraps failures of dependent stages in
                        // CompletionException; the cause is unwrapped so callers see the command's
                        // own exception.
                        completer.completeExceptionally(error instanceof CompletionException && error.getCause() != null ? error.getCause() : error);
                    }
                });
                return completer;
            }
            completer.complete(result);
        } catch (Throwable e) {
            // Reflection wraps exceptions thrown by the command in InvocationTargetException, and
            // unwrapping gives the original. Lookup and conversion errors pass through unchanged.
            completer.completeExceptionally(e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException() : e);
        }
        return completer;
    }

    public Object invoke(Context context, String action, Object target, ArgumentProvider argumentProvider, ArgumentListener argumentListener) throws InvocationTargetException, IllegalAccessException {
        List<CommandMethod> methodList = commands.get(action);
        if (methodList == null || methodList.isEmpty()) {
            throw new IllegalStateException("The action is not registered");
        }
        // Two methods under one name, whether overloads or an override, cannot be called.
        if (methodList.size() > 1) {
            throw new UnsupportedOperationException("当前尚未支持方法重载能力");
        }
        return invokeMethod(context, methodList.get(0), target, argumentProvider, argumentListener);
    }

    private Object invokeMethod(Context context, CommandMethod commandMethod, Object target, ArgumentProvider argumentProvider, ArgumentListener argumentListener) throws InvocationTargetException, IllegalAccessException {
        Object[] params = new Object[commandMethod.arguments.size()];
        int index = 0;
        // LinkedHashMap keeps declaration order, so params lines up with the method's parameter
        // list.
        for (Map.Entry<String, Class<?>> entry : commandMethod.arguments.entrySet()) {
            String argumentName = entry.getKey();
            Class<?> type = entry.getValue();
            Object arg;
            // Context parameters are filled directly; they are neither requested from the provider
            // nor reported to the listener.
            if (Context.class.isAssignableFrom(type)) {
                arg = context;
            } else {
                Object argVal = argumentProvider.provide(argumentName, commandMethod);
                arg = convertArgument(argVal, type);
                if (argumentListener != null) {
                    argumentListener.accept(argumentName, arg);
                }
            }
            params[index++] = arg;
        }
        return commandMethod.method.invoke(target, params);
    }

    /**
     * 参数转换：为空时基础类型返回默认值，字符串直接返回，其余通过 Gson 转换
     */
    private Object convertArgument(Object argVal, Class<?> type) {
        // E.g. a missing int argument becomes -1 and a missing boolean becomes false; object types
        // get null.
        if (argVal == null) {
            return type == int.class ? -1
                    : type == long.class ? -1
                    : type == float.class ? -1
                    : type == double.class ? -1
                    : type == boolean.class ? false
                    : null;
        }
        if (argVal instanceof String && String.class.isAssignableFrom(type)) {
            return (String) argVal;
        }
        // Non-string values, and strings meant for non-String types, go through JSON: "5" for
        // int.class parses to 5, and a number from a Bundle is parsed from its toString the same
        // way.
        return ConversionUtil.getGson().fromJson(argVal.toString(), type);
    }

    public interface ArgumentListener {
        void accept(String argumentName, Object argument);
    }

    public interface ArgumentProvider {
        Object provide(String argumentName, CommandMethod commandName);
    }

    public static class CommandMethod {
        private String name;
        private Method method;
        private final Map<String, Class<?>> arguments = new LinkedHashMap<>();

        /**
         * Counts only the parameters filled from the provider; DevUriHandler uses this count to
         * decide on its single-argument fallback.
         */
        public int getArgumentCount() {
            int count = 0;
            for (Map.Entry<String, Class<?>> entry : arguments.entrySet()) {
                if (!Context.class.isAssignableFrom(entry.getValue())) {
                    count++;
                }
            }
            return count;
        }

        public String getName() {
            return name;
        }
    }
}
