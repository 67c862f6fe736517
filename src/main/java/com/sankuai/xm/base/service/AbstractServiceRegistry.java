package com.sankuai.xm.base.service;

import com.sankuai.xm.base.BaseManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module of the IM SDK that offers services by type: its registerServices names a factory for
 * each, and find makes the service on first use, once the factory is enabled.
 */
public abstract class AbstractServiceRegistry {

    public abstract static class ServiceFactory {
        public abstract Object createService();

        /**
         * Whether the service can be made now: the SDK was started (it has a context).
         */
        public boolean isEnabled() {
            return BaseManager.getInstance().getContext() != null;
        }
    }

    private static final Map<Class<?>, ServiceFactory> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    protected abstract void registerServices();

    protected void register(Class<?> type, ServiceFactory factory) {
        FACTORIES.put(type, factory);
    }

    /**
     * Adds the services of this module to those find answers.
     */
    public void install() {
        registerServices();
    }

    /**
     * The service of type, made on first use; null when no module offers it or it is not enabled
     * yet.
     */
    public static <T> T find(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            ServiceFactory factory = FACTORIES.get(type);
            if (factory == null) {
                return null;
            }
            synchronized (AbstractServiceRegistry.class) {
                service = SERVICES.get(type);
                if (service == null) {
                    if (!factory.isEnabled()) {
                        return null;
                    }
                    service = factory.createService();
                    SERVICES.put(type, service);
                }
            }
        }
        return type.cast(service);
    }
}
