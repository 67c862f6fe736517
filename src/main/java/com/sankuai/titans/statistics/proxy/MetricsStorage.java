/*
 * Turns an annotated statistics interface into a working object: create returns a dynamic proxy
 * whose calls are reported asynchronously. Each call is posted to the thread service. There the
 * method is parsed into an EventMethod, its event is built from the arguments, passed through the
 * interceptors in the order they were added, and handed to the statistics service.
 */
package com.sankuai.titans.statistics.proxy;

import com.sankuai.titans.protocol.common.statistics.StatisticsEntity;
import com.sankuai.titans.protocol.utils.TitansServices;
import com.sankuai.titans.protocol.services.ServiceManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetricsStorage {
    final List<Interceptor> interceptors;

    MetricsStorage(ProxyFactoryBuilder builder) {
        // Copying the builder's list means interceptors added to the builder afterwards do not
        // affect this instance.
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public <T> T create(final Class<T> service) {
        validateService(service);
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                new InvocationHandler() {
                    @Override
                    public Object invoke(final Object proxy, final Method method,
                                         final Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString run on the handler itself instead of
                            // becoming events.
                            return method.invoke(this, args);
                        }
                        final ServiceManager serviceManager = TitansServices.getService();
                        if (serviceManager == null) {
                            // Without a service manager the call is dropped. The proxy returns
                            // null in every case, so interface methods should be declared void or
                            // with an object return type.
                            return null;
                        }
                        serviceManager.getThreadService().execute("titans-statistics", new Runnable() {
                            @Override
                            public void run() {
                                // Parsing happens on the worker thread for each call, so
                                // annotation and argument-count errors are thrown there, not to
                                // the caller.
                                StatisticsEntity entity = serviceMethod(method).buildEvent(args);
                                if (interceptors.size() > 0) {
                                    for (Interceptor interceptor : interceptors) {
                                        // Each interceptor receives the previous one's result, and
                                        // its return value replaces the entity that gets reported.
                                        entity = interceptor.intercept(entity);
                                    }
                                }
                                serviceManager.getStatisticsService().report(entity);
                            }
                        });
                        return null;
                    }
                });
    }

    EventMethod serviceMethod(Method method) {
        return EventMethod.parse(method);
    }

    static <T> void validateService(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Prevent API interfaces from extending other interfaces.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    public static final class ProxyFactoryBuilder {

        private final List<Interceptor> interceptors = new ArrayList<>();

        public ProxyFactoryBuilder() {
        }

        public ProxyFactoryBuilder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public MetricsStorage build() {
            return new MetricsStorage(this);
        }
    }
}
