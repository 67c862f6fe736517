/*
 * Routes each JSON call message to one annotated API method and answers through the caller's
 * callback. At build time the constructor takes the ServiceLoader's IMsiApi instances, keeps those
 * whose environment matches, and maps "scope/name" keys to an implementing method; it also sets up
 * ApiModules and lifecycle observers. dispatch parses the message into a GsonApiRequest, looks up
 * the entry, reads and checks the args, then picks a thread. runChain runs the name's handler,
 * then the interceptors in priority order through RealChain, and finally callMethod, which invokes
 * the method reflectively. Replies built here pass through the shared responder, which turns them
 * into JSON for the request's callback.
 */
package com.meituan.msi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiComponent;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResponder;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.bean.MsiException;
import com.meituan.msi.component.IMsiComponent;
import com.meituan.msi.core.DefaultPathProvider;
import com.meituan.msi.core.PathProvider;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.handler.ApiHandler;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.provider.ActivityProvider;
import com.meituan.msi.lifecycle.LifecycleObserver;
import com.meituan.msi.module.ApiModule;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dispatcher of MSI: it takes the call message a mini-program sends
 * ({@code {"scope","name","args","callbackId","innerArgs","uiArgs","extraData"}}), finds the
 * {@link MsiApiMethod} registered under that scope and name among the {@link IMsiApi} classes of the
 * ServiceLoader, runs it through the interceptors and the handler registered for the name, and
 * sends the reply ({@code {"code","msg","type","data","callbackId","innerData","uiData"}}) to the
 * callback.
 */
public class ApiPortal {

    /**
     * Scope used when a message or annotation gives none. key() and dispatch both fold an empty
     * scope into it, so "" and "default" reach the same entry.
     */
    public static final String SCOPE_DEFAULT = "default";
    public static final int STATUS_NOT_FOUND = 404;
    /**
     * Sent for an unparsable message, args Gson cannot read, or a failed MsiParamChecker check;
     * 404 is sent when no entry matches the scope and name.
     */
    public static final int STATUS_BAD_PARAM = 400;

    private static final Gson GSON = new Gson();
    /**
     * One thread shared by every portal in the process: methods marked onSerializedThread run one
     * at a time, in the order they were dispatched.
     */
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Where handlers for an API name are published.
     */
    public interface Registry {
        /**
         * The name alone is the key, so a handler applies to that name in every scope, and
         * registering a name again replaces the earlier handler.
         */
        void register(String apiName, ApiHandler<?> handler);
    }

    /**
     * What a scope/name key resolves to: the instance to invoke on, the method found for it, and
     * the annotation that sets the request type and thread.
     */
    private static final class ApiEntry {
        final IMsiApi impl;
        final Method method;
        final MsiApiMethod annotation;

        ApiEntry(IMsiApi impl, Method method, MsiApiMethod annotation) {
            this.impl = impl;
            this.method = method;
            this.annotation = annotation;
        }
    }

    /**
     * Collects the collaborators of a portal. All are optional: a missing path provider becomes a
     * DefaultPathProvider, and interceptors are re-sorted by priority at build time.
     */
    public static class Builder {
        private final List<ApiInterceptor> interceptors = new ArrayList<>();
        private ActivityProvider activityProvider;
        private EventDispatcher eventDispatcher;
        private ContainerInfo containerInfo;
        private PathProvider pathProvider;
        private String env;

        /**
         * Adding order matters only among equal priorities, because the sort at build time is
         * stable.
         */
        public Builder addInterceptor(ApiInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder activityProvider(ActivityProvider activityProvider) {
            this.activityProvider = activityProvider;
            return this;
        }

        public Builder eventDispatcher(EventDispatcher eventDispatcher) {
            this.eventDispatcher = eventDispatcher;
            return this;
        }

        public Builder containerInfo(ContainerInfo containerInfo) {
            this.containerInfo = containerInfo;
            return this;
        }

        public Builder pathProvider(PathProvider pathProvider) {
            this.pathProvider = pathProvider;
            return this;
        }

        /**
         * The container environment (for example "msc"); APIs marked with another
         * {@link MsiApiEnv} are left out.
         */
        public Builder env(String env) {
            this.env = env;
            return this;
        }

        /**
         * The IMsiApi instances are registered in the loader's order, so for a key the first one
         * wins unless it is a default implementation.
         */
        public ApiPortal build() {
            return new ApiPortal(this, ServiceLoader.loadInstances(IMsiApi.class, null));
        }
    }

    /**
     * Maps a scope/name key to the chosen entry. It is filled only in the constructor and read by
     * dispatch.
     */
    private final Map<String, ApiEntry> entries = new HashMap<>();
    /**
     * Holds modules first, then APIs, each in load order; the lifecycle methods and release walk
     * it in that order.
     */
    private final List<LifecycleObserver> lifecycleObservers = new ArrayList<>();
    private final List<ApiModule> apiModules = new ArrayList<>();
    /**
     * Concurrent, so the registry can be written on any thread while calls read it.
     */
    private final Map<String, ApiHandler<?>> handlers = new ConcurrentHashMap<>();
    private final List<ApiInterceptor> interceptors;
    private final ActivityProvider activityProvider;
    private final EventDispatcher eventDispatcher;
    private final ContainerInfo containerInfo;
    private final PathProvider pathProvider;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Registry registry = new Registry() {
        @Override
        public void register(String apiName, ApiHandler<?> handler) {
            handlers.put(apiName, handler);
        }
    };

    private ApiPortal(Builder builder, List<IMsiApi> apis) {
        this.activityProvider = builder.activityProvider;
        this.eventDispatcher = builder.eventDispatcher;
        this.containerInfo = builder.containerInfo;
        this.pathProvider = builder.pathProvider != null ? builder.pathProvider : new DefaultPathProvider();
        List<ApiInterceptor> sorted = new ArrayList<>(builder.interceptors);
        // Higher priority runs first: interceptors with priorities 10, 0 and 5 run as 10, 5, 0.
        Collections.sort(sorted, new Comparator<ApiInterceptor>() {
            @Override
            public int compare(ApiInterceptor a, ApiInterceptor b) {
                return Integer.compare(b.getPriority(), a.getPriority());
            }
        });
        this.interceptors = Collections.unmodifiableList(sorted);
        // Modules are set up only when an event dispatcher is given and MsiContext.init has run.
        // Otherwise apiModules stays empty and release destroys nothing.
        if (eventDispatcher != null && MsiContext.getContext() != null) {
            for (ApiModule module : ServiceLoader.loadInstances(ApiModule.class, null)) {
                if (module != null) {
                    module.init(MsiContext.getContext(), eventDispatcher);
                    // Each module gets a context with no request, built on the same collaborators
                    // and responder as call contexts. The responder field is already set here
                    // because instance field initializers run before the constructor body.
                    module.attach(new ApiContext(null, activityProvider, eventDispatcher, containerInfo, pathProvider, responder));
                    apiModules.add(module);
                    if (module instanceof LifecycleObserver) {
                        lifecycleObservers.add((LifecycleObserver) module);
                    }
                }
            }
        }
        for (IMsiApi api : apis) {
            if (api == null) {
                continue;
            }
            MsiApiEnv apiEnv = api.getClass().getAnnotation(MsiApiEnv.class);
            // An API marked with MsiApiEnv is kept only when its name equals the builder's env, so
            // with no env set every marked API is dropped. Unmarked APIs are always kept.
            if (apiEnv != null && !TextUtils.equals(apiEnv.name(), builder.env)) {
                continue;
            }
            if (api instanceof LifecycleObserver) {
                lifecycleObservers.add((LifecycleObserver) api);
            }
            for (Map.Entry<Method, MsiApiMethod> m : findApiMethods(api.getClass()).entrySet()) {
                MsiApiMethod annotation = m.getValue();
                // An empty annotation name falls back to the Java method name.
                String name = TextUtils.isEmpty(annotation.name()) ? m.getKey().getName() : annotation.name();
                String key = key(annotation.scope(), name);
                // The first entry for a key stays, except that a non-default method replaces a
                // default one. Between two defaults or two non-defaults, the earlier one in load
                // order is kept.
                ApiEntry old = entries.get(key);
                // A default implementation gives way to any other one.
                if (old != null && !isDefaultImpl(m.getKey()) && isDefaultImpl(old.method)) {
                    entries.put(key, new ApiEntry(api, m.getKey(), annotation));
                } else if (old == null) {
                    entries.put(key, new ApiEntry(api, m.getKey(), annotation));
                }
            }
        }
    }

    /**
     * A method counts as default when it, or the class declaring it, carries MsiApiDefaultImpl.
     */
    private static boolean isDefaultImpl(Method method) {
        return method.isAnnotationPresent(MsiApiDefaultImpl.class)
                || method.getDeclaringClass().isAnnotationPresent(MsiApiDefaultImpl.class);
    }

    /**
     * Example: scope "" and name "foo" give the key "default/foo".
     */
    private static String key(String scope, String name) {
        return (TextUtils.isEmpty(scope) ? SCOPE_DEFAULT : scope) + "/" + name;
    }

    /**
     * The {@link MsiApiMethod}s of a class and of the classes and interfaces it extends, each
     * resolved to the method the class itself runs.
     */
    private static Map<Method, MsiApiMethod> findApiMethods(Class<?> cls) {
        // Linked, so methods keep the order in which they were found.
        Map<Method, MsiApiMethod> result = new LinkedHashMap<>();
        List<Class<?>> types = new ArrayList<>();
        // Types are visited starting with the class itself, before anything it inherits, so the
        // class's own annotation on a method is met before an inherited one.
        collectTypes(cls, types);
        for (Class<?> type : types) {
            for (Method declared : type.getDeclaredMethods()) {
                MsiApiMethod annotation = declared.getAnnotation(MsiApiMethod.class);
                if (annotation == null) {
                    continue;
                }
                Method target;
                try {
                    // getMethod finds only public methods, inherited ones included. For a
                    // non-public method it throws, and the declared method itself is used.
                    target = cls.getMethod(declared.getName(), declared.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    target = declared;
                }
                // Skips an annotated method that resolves only to an abstract declaration, for
                // example an interface method the class leaves unimplemented.
                if (Modifier.isAbstract(target.getModifiers())) {
                    continue;
                }
                // Lets callMethod invoke methods that are non-public or belong to non-public
                // classes.
                target.setAccessible(true);
                // De-duplicates by name and parameter types, and the first annotation met for a
                // signature wins. So an annotated override beats the annotation on the method it
                // overrides.
                boolean known = false;
                for (Method m : result.keySet()) {
                    if (m.getName().equals(target.getName())
                            && Arrays.equals(m.getParameterTypes(), target.getParameterTypes())) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    result.put(target, annotation);
                }
            }
        }
        return result;
    }

    private static void collectTypes(Class<?> cls, List<Class<?>> out) {
        // Stops at null (the superclass of interfaces and of Object), at Object, and at an
        // interface already reached by another path.
        if (cls == null || cls == Object.class || out.contains(cls)) {
            return;
        }
        out.add(cls);
        collectTypes(cls.getSuperclass(), out);
        for (Class<?> i : cls.getInterfaces()) {
            collectTypes(i, out);
        }
    }

    /**
     * The container came to the front: the APIs that follow its lifecycle hear it.
     */
    public void onResume() {
        for (LifecycleObserver observer : lifecycleObservers) {
            observer.onResume();
        }
    }

    public void onPause() {
        // Same order as onResume: modules first, then APIs.
        for (LifecycleObserver observer : lifecycleObservers) {
            observer.onPause();
        }
    }

    public void onDestroy() {
        // Same order as onResume.
        for (LifecycleObserver observer : lifecycleObservers) {
            observer.onDestroy();
        }
    }

    /**
     * The portal is no longer used: its event modules stop sending app-wide events.
     */
    public void release() {
        // Observers hear onRelease before the modules are destroyed. The module list is then
        // emptied, so a second release destroys nothing, while the observer list is kept.
        for (LifecycleObserver observer : lifecycleObservers) {
            observer.onRelease();
        }
        for (ApiModule module : apiModules) {
            module.destroy(MsiContext.getContext());
        }
        apiModules.clear();
    }

    /**
     * Handed out so handlers can be registered after build; it is the same instance on every call.
     */
    public Registry getRegistry() {
        return registry;
    }

    public void invoke(MsiEvent event, ApiCallback<?> callback) {
        // Passes the event's key as the message, without the sync flag, so the thread is chosen by
        // the method's annotation.
        dispatch(event.getKey(), callback, false);
    }

    public void invokeAsync(MsiEvent event, ApiCallback<?> callback) {
        // Behaves exactly like invoke: same message and same thread choice.
        dispatch(event.getKey(), callback, false);
    }

    /**
     * Hands new params (JSON, read into the component's param class) to the view of an MSI
     * component on a page, e.g. to focus an input; returns whether the component took them.
     */
    @SuppressWarnings("unchecked")
    public boolean updateView(View view, String viewId, String pageId, org.json.JSONObject params) {
        // Views that are not MSI components refuse the update.
        if (!(view instanceof IMsiComponent)) {
            return false;
        }
        MsiComponent component = view.getClass().getAnnotation(MsiComponent.class);
        // With a MsiComponent annotation, the JSON text is read by Gson into its property class.
        // Without one, the component gets the JSONObject itself.
        Object param = component == null ? params : GSON.fromJson(String.valueOf(params), component.property());
        return ((IMsiComponent<Object>) view).updateView(viewId, pageId, param);
    }

    /**
     * Runs the call on the calling thread and returns its reply; an API that answers later gives
     * null.
     */
    public String invokeSync(String message) {
        // A one-slot array, because the anonymous callback can write only through a final
        // variable. The slot stays null when the method answers after dispatch returns.
        final String[] reply = new String[1];
        dispatch(message, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String response) {
                reply[0] = response;
            }
        }, true);
        return reply[0];
    }

    private void dispatch(String message, ApiCallback<?> callback, boolean sync) {
        JsonObject json;
        try {
            // A parse error and a non-object message, such as an array or a string, both end as
            // null and get a 400 reply.
            JsonElement parsed = new JsonParser().parse(message);
            json = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            json = null;
        }
        // The request and context are built before the check, so even a malformed message is
        // answered through the callback.
        final GsonApiRequest<Object> request = new GsonApiRequest<>(json != null ? json.get("args") : null);
        request.setApiCallback(callback);
        final ApiContext context = new ApiContext(request, activityProvider, eventDispatcher, containerInfo, pathProvider, responder);
        if (json == null) {
            responder.fail(context, STATUS_BAD_PARAM, "invalid api message", null, null);
            return;
        }
        request.setName(getString(json, "name"));
        // An absent, empty or non-primitive scope becomes "default".
        request.setScope(TextUtils.isEmpty(getString(json, "scope")) ? SCOPE_DEFAULT : getString(json, "scope"));
        request.setCallbackId(getString(json, "callbackId"));
        request.setInnerArgs(getObject(json, "innerArgs"));
        request.setUIArgs(getObject(json, "uiArgs"));
        request.setExtraData(getObject(json, "extraData"));

        final ApiEntry entry = entries.get(key(request.getScope(), request.getName()));
        if (entry == null) {
            responder.fail(context, STATUS_NOT_FOUND, "api not found: " + request.getScope() + "." + request.getName(), null, null);
            return;
        }
        request.setApiImpl(entry.impl);
        request.setMethod(entry.method);

        // Void.class in the annotation means the method takes no body, so the args are neither
        // read nor checked.
        Class<?> requestType = entry.annotation.request();
        if (requestType != Void.class) {
            try {
                JsonElement args = request.getArgs();
                // Absent or JSON null args give a null body, which checkParams passes without
                // checking required fields.
                request.bodyData().value = args == null || args.isJsonNull()
                        ? null : GSON.fromJson(args, requestType);
            } catch (RuntimeException e) {
                responder.fail(context, STATUS_BAD_PARAM, "invalid args: " + e.getMessage(), null, null);
                return;
            }
            String paramError = checkParams(request.bodyData().value);
            if (paramError != null) {
                responder.fail(context, STATUS_BAD_PARAM, paramError, null, null);
                return;
            }
        }

        final Runnable call = new Runnable() {
            @Override
            public void run() {
                runChain(context);
            }
        };
        // onUiThread is tested before onSerializedThread, so a method marked with both runs on the
        // main thread. A UI call already on the main thread runs at once instead of being posted,
        // and unmarked methods run on the caller's thread.
        if (sync) {
            call.run();
        } else if (entry.annotation.onUiThread()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                mainHandler.post(call);
            }
        } else if (entry.annotation.onSerializedThread()) {
            SERIAL_EXECUTOR.execute(call);
        } else {
            call.run();
        }
    }

    @SuppressWarnings("unchecked")
    private void runChain(final ApiContext context) {
        final ApiRequest<?> request = context.request;
        // Handlers are looked up by name only, matching how the registry stores them.
        ApiHandler<Object> handler = (ApiHandler<Object>) handlers.get(request.getName());
        try {
            if (handler != null) {
                // Runs before any interceptor; an exception thrown here fails the call before the
                // chain starts.
                handler.beforeInvoke(request);
            }
            new RealChain(0, context).proceed(request);
        } catch (MsiException e) {
            responder.fail(context, e.getHttpStatus(), e.getMessage(), null, e);
        } catch (RuntimeException e) {
            responder.fail(context, ApiContext.STATUS_FAIL, String.valueOf(e.getMessage()), null, null);
        }
    }

    /**
     * Chain position i: proceed hands the request to interceptor i with a chain for i+1, and past
     * the last interceptor it calls the method. With interceptors A and B, chain 0 calls A with
     * chain 1, A's proceed calls B with chain 2, and B's proceed invokes the method. An
     * interceptor that never calls proceed keeps the method from running.
     */
    private final class RealChain implements ApiInterceptor.Chain {
        private final int index;
        private final ApiContext context;
        private ApiRequest<?> request;

        RealChain(int index, ApiContext context) {
            this.index = index;
            this.context = context;
            this.request = context.request;
        }

        @Override
        public ApiRequest<?> request() {
            return request;
        }

        @Override
        public ApiResponse<?> proceed(ApiRequest<?> request) throws MsiException {
            // Stores the request an interceptor may have replaced, so request() then returns it.
            this.request = request;
            if (index < interceptors.size()) {
                RealChain next = new RealChain(index + 1, context);
                next.request = request;
                return interceptors.get(index).intercept(next);
            }
            callMethod(context, request);
            // The end of the chain returns null; the reply goes through the context, not through
            // this return value.
            return null;
        }

        @Override
        public ApiContext getContext() {
            return context;
        }
    }

    private void callMethod(ApiContext context, ApiRequest<?> request) {
        Method method = request.getMethod();
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean bodyUsed = false;
        // Each parameter is filled by type, in this order: any type the context is an instance of
        // gets the context, ApiResponder gets a new responder, ApiCallback gets a ContextCallback,
        // and the first other parameter gets the body. Further parameters stay null, so
        // (ApiContext, Foo, Bar) receives context, body, null.
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isInstance(context)) {
                args[i] = context;
            } else if (type == ApiResponder.class) {
                args[i] = new ApiResponder(context);
            } else if (type == ApiCallback.class) {
                args[i] = new ContextCallback(context);
            } else if (!bodyUsed) {
                args[i] = request.bodyData().value;
                bodyUsed = true;
            }
        }
        Object result;
        try {
            result = method.invoke(request.getApiImpl(), args);
        } catch (IllegalAccessException e) {
            throw new MsiException(ApiContext.STATUS_FAIL, "api not accessible: " + request.getName(), e);
        } catch (InvocationTargetException e) {
            // Unwraps the method's own exception, and rethrows an MsiException unchanged so its
            // status reaches the reply.
            Throwable cause = e.getCause();
            if (cause instanceof MsiException) {
                throw (MsiException) cause;
            }
            // Any other exception from the method becomes STATUS_FAIL, with the cause's string
            // form as the message.
            throw new MsiException(ApiContext.STATUS_FAIL, String.valueOf(cause), cause);
        }
        // A method that returns its answer and has not sent one itself answers with the value.
        if (method.getReturnType() != void.class && !context.isAnswered()) {
            context.onSuccess(result);
        }
    }

    /**
     * A typed callback handed to an API method; it answers through the call's context.
     */
    private static final class ContextCallback implements ApiCallback<Object> {
        private final ApiContext context;

        ContextCallback(ApiContext context) {
            this.context = context;
        }

        @Override
        public void onSuccess(Object response) {
            context.onSuccess(response);
        }

        @Override
        public void onFail(Object response) {
            // A plain failure value becomes STATUS_FAIL, with its string form as the message.
            context.onError(ApiContext.STATUS_FAIL, String.valueOf(response));
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            context.onError(errorCode, errorMsg);
        }
    }

    /**
     * Checks the {@link MsiParamChecker} fields of a request object; returns the first violation.
     */
    static String checkParams(Object body) {
        if (body == null) {
            return null;
        }
        // Walks the class and its superclasses, with fields in the order getDeclaredFields
        // returns; the first violation found ends the check.
        for (Class<?> c = body.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                MsiParamChecker checker = field.getAnnotation(MsiParamChecker.class);
                if (checker == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(body);
                } catch (IllegalAccessException e) {
                    continue;
                }
                // Null fails only a required field, and a null optional field skips the other
                // checks.
                if (value == null) {
                    if (checker.required()) {
                        return field.getName() + " is required";
                    }
                    continue;
                }
                // The allowed list applies only when the value is of genericClass, and it is
                // compared by string form: with in {"a","b"}, a value "c" gives "mode not allowed:
                // c".
                if (checker.in().length > 0 && checker.genericClass().isInstance(value)
                        && !Arrays.asList(checker.in()).contains(String.valueOf(value))) {
                    return field.getName() + " not allowed: " + value;
                }
                // Every annotated numeric field is range-checked as a double: with min 1 and max
                // 10, a value of 0 gives "count out of range: 0".
                if (value instanceof Number) {
                    double v = ((Number) value).doubleValue();
                    if (v < checker.min() || v > checker.max()) {
                        return field.getName() + " out of range: " + value;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Turns results and failures into JSON and gives them to the request's callback; a request
     * without a callback gets no reply.
     */
    private final ApiContext.Responder responder = new ApiContext.Responder() {
        @Override
        @SuppressWarnings("unchecked")
        public void success(ApiContext context, Object result) {
            ApiRequest<?> request = context.request;
            // The name's handler may replace the result before it is serialized. A null name skips
            // the lookup, since ConcurrentHashMap rejects null keys.
            ApiHandler<Object> handler = request.getName() == null ? null : (ApiHandler<Object>) handlers.get(request.getName());
            if (handler != null) {
                result = handler.afterInvoke(request, result);
            }
            ApiResponse<JsonElement> response = newResponse(request);
            response.statusCode = ApiResponse.CODE_SUCCESS;
            response.statusMsg = "ok";
            // A null result becomes JSON null.
            response.data = GSON.toJsonTree(result);
            ApiCallback<String> callback = request.callback();
            if (callback != null) {
                callback.onSuccess(response.toJson());
            }
        }

        @Override
        public void fail(ApiContext context, int status, String message, Object data, IError error) {
            ApiRequest<?> request = context.request;
            ApiResponse<JsonElement> response = newResponse(request);
            response.statusCode = status;
            response.statusMsg = message;
            response.data = data == null ? null : GSON.toJsonTree(data);
            // Only failures that come with an IError, such as an MsiException caught in runChain,
            // carry errno and category in innerData.
            if (error != null) {
                Map<String, Object> inner = new HashMap<>();
                inner.put("errno", error.getErrorCode());
                inner.put("category", error.getCategory());
                response.innerData = inner;
            }
            ApiCallback<String> callback = request.callback();
            if (callback != null) {
                callback.onFail(response.toJson());
            }
        }
    };

    private static ApiResponse<JsonElement> newResponse(ApiRequest<?> request) {
        ApiResponse<JsonElement> response = new ApiResponse<>();
        response.callbackId = request.getCallbackId();
        // A message without a callbackId is reported as a sync reply, and one with it as a
        // callback reply.
        response.invokeType = request.getCallbackId() == null ? "sync" : "callback";
        return response;
    }

    private static String getString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // Only primitives are read as strings, so a number 5 gives "5"; objects, arrays and JSON
        // null give null.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject getObject(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // Anything but a JSON object, including null, gives null.
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
