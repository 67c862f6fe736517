/*
 * Static holder for HTTP call factories: an optional externally set override client, plus a
 * primary and a fallback client. The primary and fallback are each built lazily from
 * ConfigHolder's configuration. getClient prefers the override and otherwise uses the primary.
 * getClientByFlag uses the override only when the flag, or a forced useOverride value, allows it,
 * and otherwise uses the fallback. The class also assembles interceptor lists.
 */
package com.meituan.msc.extern;

import com.meituan.msc.common.utils.ConfigHolder;
import com.meituan.msc.common.utils.NetworkInterceptors;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.client.factory.RetrofitClientFactory;

import java.util.ArrayList;
import java.util.List;

public class MSCHttpClients {
    private static RawCall.Factory overrideClient;
    private static volatile RawCall.Factory fallbackClient;

    private static volatile RawCall.Factory primaryClient;

    /**
     * When non-null, this value overrides the caller's flag in getClientByFlag.
     */
    private static Boolean useOverride;
    private static List<Interceptor2> interceptors = new ArrayList<>();

    /**
     * While an override is set, the primary client is never created.
     */
    public static RawCall.Factory getClient() {
        if (overrideClient != null) {
            return overrideClient;
        }
        return getPrimaryClient();
    }

    /**
     * Double-checked locking on the class monitor; volatile makes the fully built factory visible
     * to other threads.
     */
    private static RawCall.Factory getPrimaryClient() {
        if (primaryClient == null) {
            synchronized (MSCHttpClients.class) {
                if (primaryClient == null) {
                    primaryClient = RetrofitClientFactory.create(ConfigHolder.getInstance().getPrimaryClientConfig());
                }
            }
        }
        return primaryClient;
    }

    public static RawCall.Factory getClientByFlag(boolean needPreProcess) {
        // A non-null useOverride wins over the argument. For example, useOverride FALSE with
        // needPreProcess true still returns the fallback client, and an override flag with no
        // override client also falls through to the fallback.
        boolean override = useOverride == null ? needPreProcess : useOverride;
        if (override && overrideClient != null) {
            return overrideClient;
        }
        return getFallbackClient();
    }

    /**
     * Same lazy construction as the primary client, but from the fallback configuration, so the
     * two clients can differ.
     */
    private static RawCall.Factory getFallbackClient() {
        if (fallbackClient == null) {
            synchronized (MSCHttpClients.class) {
                if (fallbackClient == null) {
                    fallbackClient = RetrofitClientFactory.create(ConfigHolder.getInstance().getFallbackClientConfig());
                }
            }
        }
        return fallbackClient;
    }

    public static void setOverrideClient(RawCall.Factory client) {
        MSCHttpClients.overrideClient = client;
    }

    /**
     * Appends this class's extra interceptors to the provider's list in place, so that list must
     * be mutable or addAll throws.
     */
    public static List<Interceptor2> getInterceptors(boolean ignoreUseInterceptor) {
        List<Interceptor2> result = NetworkInterceptors.NetworkInterceptorProvider.getInterceptors(ignoreUseInterceptor);
        result.addAll(interceptors);

        return result;
    }

    /**
     * Returns an empty list when interceptors are globally disabled, whatever the flags. When both
     * interceptors are added, the context interceptor comes first.
     */
    public static List<Interceptor2> buildInterceptors(boolean addContextInterceptor, boolean addHeaderInterceptor) {
        List<Interceptor2> interceptors = new ArrayList<>();
        if (NetworkInterceptors.isEnabled()) {
            if (addContextInterceptor) {
                interceptors.add(new NetworkInterceptors.ContextInterceptor(MSCEnvHelper.getContext()));
            }
            if (addHeaderInterceptor) {
                interceptors.add(new NetworkInterceptors.HeaderInterceptor());
            }
        }

        return interceptors;
    }

}
