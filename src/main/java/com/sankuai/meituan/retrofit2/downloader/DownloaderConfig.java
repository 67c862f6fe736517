/*
 * Holds the downloader settings, which only its Builder fills in, so callers get read-only
 * getters. build resolves the transport: a client name takes precedence over a call factory, and
 * with neither the name "defaultokhttp" is used, so exactly one of clientName and callFactory ends
 * up set. Network type defaults to GLOBAL_OFF, and the logger defaults to one that prints to
 * standard output.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.RetrofitLog;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class DownloaderConfig {

    /**
     * Fallback logger; each message is printed with the "[MtDownloader]" prefix.
     */
    private static final RetrofitLog.Logger DEFAULT_LOGGER = new RetrofitLog.Logger() {
        @Override
        public void log(String message) {
            System.out.println("[MtDownloader]" + message);
        }
    };

    private Context context;
    private NetworkType networkType;
    private RawCall.Factory callFactory;
    private String clientName;
    private Interceptor2 httpClient;
    private RetrofitLog.Logger logger;
    private DownloadMonitor monitor;

    public Context getContext() {
        return context;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    public RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public String getClientName() {
        return clientName;
    }

    public Interceptor2 getHttpClient() {
        return httpClient;
    }

    public RetrofitLog.Logger getLogger() {
        return logger;
    }

    public DownloadMonitor getMonitor() {
        return monitor;
    }

    public static class Builder {
        private Context context;
        private NetworkType networkType = NetworkType.GLOBAL_OFF;
        private RawCall.Factory callFactory;
        private String clientName;
        private Interceptor2 httpClient;
        private RetrofitLog.Logger logger = DEFAULT_LOGGER;
        private DownloadMonitor monitor;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder callFactory(RawCall.Factory factory) {
            // Rejects null at once, since build treats a null factory as absent and would then
            // fall back to the default client name.
            if (factory == null) {
                throw new NullPointerException("callFactory==null");
            }
            this.callFactory = factory;
            return this;
        }

        public DownloaderConfig build() {
            DownloaderConfig config = new DownloaderConfig();
            config.context = context;
            config.networkType = networkType;
            // With both a name and a factory set, the factory is dropped; with only a factory,
            // clientName stays null, which RetrofitDownloader.init uses to choose the factory
            // path.
            if (clientName != null) {
                config.clientName = clientName;
            } else if (callFactory != null) {
                config.callFactory = callFactory;
            } else {
                config.clientName = "defaultokhttp";
            }
            if (httpClient != null) {
                config.httpClient = httpClient;
            }
            config.logger = logger;
            config.monitor = monitor;
            return config;
        }
    }

}
