/*
 * Holds one configuration: call factory, base URL, converter and call-adapter factories, own
 * interceptors, callback executor and a from tag. create returns a dynamic proxy whose handler
 * looks up or parses a cached ServiceMethod for each invoked method, wraps it in a new OkHttpCall,
 * and adapts it. Adapter and converter lookups scan their factory lists in order and take the
 * first non-null answer. Builder fills in defaults and the built-in factories in build, and
 * newBuilder starts a builder from an existing instance. A static list of global interceptors is
 * shared by every instance.
 */
package com.sankuai.meituan.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Turns an annotated interface into calls: each method becomes a Request built from its
 * annotations and arguments, passed through the interceptors to the call factory, and its answer
 * converted by the first converter factory that accepts the type.
 */
public final class Retrofit {
    /**
     * Shared by every Retrofit instance and run after each instance's own interceptors. The
     * copy-on-write list lets addInterceptors run while calls iterate it.
     */
    private static final List<Interceptor2> GLOBAL_INTERCEPTORS = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Each interface method is parsed into a ServiceMethod once and then reused for every later
     * invocation.
     */
    private final Map<Method, ServiceMethod> serviceMethodCache = new ConcurrentHashMap<>();

    private final RawCall.Factory callFactory;
    private final String baseUrl;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> adapterFactories;
    private final List<Interceptor2> interceptors;
    private final Executor callbackExecutor;
    private final String from;

    Retrofit(RawCall.Factory callFactory, String baseUrl, List<Converter.Factory> converterFactories,
             List<CallAdapter.Factory> adapterFactories, List<Interceptor2> interceptors,
             Executor callbackExecutor, String from) {
        this.callFactory = callFactory;
        this.baseUrl = baseUrl;
        // The lists are wrapped, not copied. build passes lists it has just created, so no builder
        // holds a reference to them.
        this.converterFactories = Collections.unmodifiableList(converterFactories);
        this.adapterFactories = Collections.unmodifiableList(adapterFactories);
        this.interceptors = Collections.unmodifiableList(interceptors);
        this.callbackExecutor = callbackExecutor;
        this.from = from;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Methods declared on Object, such as toString and equals, run on the handler object
        // itself. Every other method gets a new OkHttpCall on each invocation, wrapped by the
        // method's call adapter.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ServiceMethod serviceMethod = loadServiceMethod(method);
                OkHttpCall<Object> call = new OkHttpCall<>(Retrofit.this, serviceMethod, args, null);
                return serviceMethod.callAdapter.adapt(call);
            }
        });
    }

    ServiceMethod loadServiceMethod(Method method) {
        ServiceMethod result = serviceMethodCache.get(method);
        // Not locked, so concurrent first invocations of one method may each parse it; whichever
        // put runs last stays cached.
        if (result == null) {
            result = new ServiceMethod(this, method);
            serviceMethodCache.put(method, result);
        }
        return result;
    }

    /**
     * A call for a ready-made request: it goes through the same interceptors and call factory and
     * answers the raw body.
     */
    public Call<ResponseBody> newCall(Request request) {
        return new OkHttpCall<>(this, null, null, request);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public RawCall.Factory callFactory() {
        return callFactory;
    }

    /**
     * Interceptors every Retrofit instance applies after its own, in the order they were added.
     */
    public static void addInterceptors(List<? extends Interceptor2> list) {
        if (list != null) {
            GLOBAL_INTERCEPTORS.addAll(list);
        }
    }

    /**
     * The instance's own interceptors run first, then the global ones. With no globals, the
     * unmodifiable own list is returned as is; otherwise a new combined list is built on every
     * call.
     */
    public List<Interceptor2> interceptors() {
        if (GLOBAL_INTERCEPTORS.isEmpty()) {
            return interceptors;
        }
        List<Interceptor2> all = new ArrayList<>(interceptors);
        all.addAll(GLOBAL_INTERCEPTORS);
        return all;
    }

    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    public String from() {
        return from;
    }

    public List<Converter.Factory> converterFactories() {
        return converterFactories;
    }

    /**
     * DefaultCallAdapterFactory is always last in this list, so any added adapter factory is asked
     * before it.
     */
    CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    /**
     * BuiltInConverters sits first in the list, so it is asked before any added factory in each of
     * these three lookups.
     */
    @SuppressWarnings("unchecked")
    public <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, String> converter = factory.stringConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<T, String>) converter;
            }
        }
        // Unlike the two lookups above, finding no converter is not an error here: the built-in
        // toString converter is used instead.
        return (Converter<T, String>) BuiltInConverters.ToStringConverter.INSTANCE;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private RawCall.Factory callFactory;
        private String baseUrl;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        private final List<Interceptor2> interceptors = new ArrayList<>();
        private Executor callbackExecutor;
        private String from;

        public Builder() {
        }

        Builder(Retrofit retrofit) {
            this.callFactory = retrofit.callFactory;
            this.baseUrl = retrofit.baseUrl;
            this.converterFactories.addAll(retrofit.converterFactories);
            // build puts BuiltInConverters at the front and DefaultCallAdapterFactory at the end
            // of the lists it passes. Removing those two entries here keeps a rebuilt instance
            // from holding them twice. Interceptors are copied from the instance's own list only,
            // not from the global list.
            this.converterFactories.remove(0);
            this.adapterFactories.addAll(retrofit.adapterFactories);
            this.adapterFactories.remove(this.adapterFactories.size() - 1);
            this.interceptors.addAll(retrofit.interceptors);
            this.callbackExecutor = retrofit.callbackExecutor;
            this.from = retrofit.from;
        }

        public Builder callFactory(RawCall.Factory factory) {
            this.callFactory = Utils.checkNotNull(factory, "factory == null");
            return this;
        }

        /**
         * A call factory by name: one registered in the ServiceLoader under RawCall.Factory with
         * this key, else the built-in "okhttp" / "defaultokhttp" and "urlconnection" ones.
         */
        public Builder callFactory(String name) {
            // A ServiceLoader registration under the name takes precedence over the built-in
            // names. Any name matched by neither throws IllegalArgumentException.
            Utils.checkNotNull(name, "name == null");
            List<RawCall.Factory> registered = ServiceLoader.getServices(RawCall.Factory.class, name);
            if (registered != null && !registered.isEmpty()) {
                return callFactory(registered.get(0));
            }
            if ("okhttp".equals(name) || "defaultokhttp".equals(name)) {
                return callFactory(OkHttp3CallFactory.create());
            }
            if ("urlconnection".equals(name)) {
                return callFactory(UrlConnectionCallFactory.create());
            }
            throw new IllegalArgumentException("No call factory named " + name);
        }

        public Builder baseUrl(String baseUrl) {
            Utils.checkNotNull(baseUrl, "baseUrl == null");
            // The URL is checked with OkHttp's parser but stored as the original string.
            okhttp3.HttpUrl httpUrl = okhttp3.HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public Builder addInterceptor(Interceptor2 interceptor) {
            interceptors.add(Utils.checkNotNull(interceptor, "interceptor == null"));
            return this;
        }

        public Builder addInterceptors(List<? extends Interceptor2> list) {
            if (list != null) {
                for (Interceptor2 interceptor : list) {
                    addInterceptor(interceptor);
                }
            }
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(Utils.checkNotNull(factory, "factory == null"));
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(Utils.checkNotNull(factory, "factory == null"));
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = Utils.checkNotNull(executor, "executor == null");
            return this;
        }

        /**
         * Only baseUrl is required. An unset call factory becomes OkHttp3CallFactory, and an unset
         * executor posts to the Android main thread. Interceptors are copied, so later builder
         * changes do not affect the built instance.
         */
        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            RawCall.Factory factory = callFactory;
            if (factory == null) {
                factory = OkHttp3CallFactory.create();
            }
            Executor executor = callbackExecutor;
            if (executor == null) {
                executor = new MainThreadExecutor();
            }
            List<Converter.Factory> converters = new ArrayList<>();
            converters.add(new BuiltInConverters());
            converters.addAll(converterFactories);
            List<CallAdapter.Factory> adapters = new ArrayList<>(adapterFactories);
            adapters.add(DefaultCallAdapterFactory.INSTANCE);
            return new Retrofit(factory, baseUrl, converters, adapters, new ArrayList<>(interceptors), executor, from);
        }
    }

    /**
     * Posts each task to a Handler on the main Looper, so enqueue callbacks run on the Android
     * main thread unless another executor is set.
     */
    static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable r) {
            handler.post(r);
        }
    }
}
