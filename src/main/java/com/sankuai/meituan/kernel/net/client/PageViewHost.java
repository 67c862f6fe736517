/*
 * Supplies the OkHttp clients for the networking kernel: a fixed set of shared clients picked by a
 * string key, plus a new client for each injector. Each shared client lives in its own nested
 * holder class, so it is built only when that class is first touched, and JVM class initialization
 * makes that build run once even across threads. Each builder starts from
 * PageWebViewHolder.create, and most then pass through BuilderDecorator.decorate before
 * interceptors are placed. add(0..2) puts an interceptor at the head of the chain, addInterceptor
 * appends one, and OkHttp runs application interceptors in list order on the way out.
 */
package com.sankuai.meituan.kernel.net.client;

import android.app.Application;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.android.risk.mtretrofit.interceptors.RiskInterceptor;
import com.sankuai.meituan.kernel.net.builder.BuilderDecorator;
import com.sankuai.meituan.kernel.net.env.NetEnvironment;
import com.sankuai.meituan.kernel.net.interceptors.AppInfoInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.BusinessTagInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.CacheInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.CommonParamsInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.ContextInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.DebugLogInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.DevToolsInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.HeaderInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.MonitorInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.RequestInitInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.ResponseInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.RetryInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.SslExceptionInterceptor;
import com.sankuai.meituan.kernel.net.interceptors.TraceIdInterceptor;
import com.sankuai.meituan.kernel.net.NetInjector;
import com.sankuai.meituan.kernel.net.NetCall;
import com.sankuai.meituan.kernel.net.risk.RiskUtils;
import com.sankuai.meituan.kernel.net.tunnel.BasePresenter;

import okhttp3.OkHttpClient;

class PageViewHost {

    /**
     * Returns the same instance as the "api" key; the first call initializes ApiClientHolder.
     */
    static OkHttpClient defaultClient() {
        return ApiClientHolder.client;
    }

    /**
     * Keys are matched exactly and case-sensitively. Null falls back to the api client, so
     * clientFor(null) and clientFor("api") return one object, while a string such as "Api" reaches
     * the throw. Only the holder for the requested key is initialized, so "statistics" builds just
     * the monitor-only client.
     */
    static OkHttpClient clientFor(String key) {
        if (key == null) return defaultClient();
        if (key.equals("okdefault")) {
            return DefaultClientHolder.client;
        } else if (key.equals("statistics")) {
            return MetricsStorage.client;
        } else if (key.equals("analyser")) {
            return AnalyserClientHolder.client;
        } else if (key.equals("uuid")) {
            return GpsSatelliteData.client;
        } else if (key.equals("api")) {
            return ApiClientHolder.client;
        }
        throw new IllegalArgumentException("key: " + key + "not supported");
    }

    /**
     * Builds a new, uncached client on every call, so each call pays the full build cost. A null
     * injector gets the default builder, because PageWebViewHolder.create(null) delegates to
     * create().
     */
    static OkHttpClient clientFor(NetInjector client) {
        Application application = NetEnvironment.getApplication();
        OkHttpClient.Builder builder =
                BuilderDecorator.decorate(PageWebViewHolder.create(client), application);

        // Inserted at index 0 so the tag runs ahead of anything the decorator added.
        builder.interceptors().add(0, new BusinessTagInterceptor("Custom"));
        builder.addInterceptor(new RetryInterceptor());

        builder.addInterceptor(new MonitorInterceptor());
        // All four checks must pass, and they are checked only here. isUseRiskAtInjector stays
        // false until the remote page config has loaded, so a client built before then never gains
        // the risk interceptor.
        if (client != null && client.isRiskEnabled() && BasePresenter.isUseRiskAtInjector() && RiskUtils.isAvailable(
                application)) {
            builder.addInterceptor(new RiskInterceptor(application));
        }
        // Injectors that are NetCall instances skip debug logging; null is not an instance of
        // anything, so a null injector still gets it.
        if (!(client instanceof NetCall)) {
            builder.addInterceptor(new DebugLogInterceptor());
        }
        return builder.build();
    }

    /**
     * Backing client for defaultClient() and the "api" key.
     */
    private static class ApiClientHolder {
        private static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            Application application = NetEnvironment.getApplication();

            OkHttpClient.Builder builder =
                    BuilderDecorator.decorate(PageWebViewHolder.create(), application);

            // The three indexed inserts put RequestInit, TraceId and the "okhttp" business tag, in
            // that order, ahead of any interceptor the decorator added. The appended ones follow,
            // ending with cache, debug log and, in debug builds only, dev tools.
            builder.interceptors().add(0, new RequestInitInterceptor());
            builder.interceptors().add(1, new TraceIdInterceptor());

            builder.interceptors().add(2, new BusinessTagInterceptor("okhttp"));
            builder.addInterceptor(new HeaderInterceptor());
            builder.addInterceptor(new CommonParamsInterceptor(application));

            builder.addInterceptor(new MonitorInterceptor());

            builder.addInterceptor(new SslExceptionInterceptor())
                   .addInterceptor(new RetryInterceptor());

            builder.addInterceptor(new AppInfoInterceptor(ClientContext.get(), NetEnvironment.getAppInfo()))
                   .addInterceptor(new ResponseInterceptor())
                   .addInterceptor(new ContextInterceptor(application));

            builder.addInterceptor(new CacheInterceptor());
            builder.addInterceptor(new DebugLogInterceptor());
            if (NetEnvironment.isDebug()) {
                builder.addInterceptor(new DevToolsInterceptor());
            }
            return builder.build();
        }

    }

    /**
     * Compared with the api client, this one has no business tag, header, common-params, monitor,
     * retry, context or dev-tools interceptors, and it adds Ok3CandyInterceptor just before the
     * cache step.
     */
    private static class AnalyserClientHolder {
        private static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            Application application = NetEnvironment.getApplication();
            OkHttpClient.Builder builder = BuilderDecorator.decorate(PageWebViewHolder.create(), application);

            builder.interceptors().add(0, new RequestInitInterceptor());
            builder.interceptors().add(1, new TraceIdInterceptor());

            builder.addInterceptor(new SslExceptionInterceptor());
            builder.addInterceptor(new AppInfoInterceptor(ClientContext.get(), NetEnvironment.getAppInfo()));
            builder.addInterceptor(new ResponseInterceptor());
            builder.addInterceptor(new Ok3CandyInterceptor(application));
            builder.addInterceptor(new CacheInterceptor());
            builder.addInterceptor(new DebugLogInterceptor());
            return builder.build();
        }
    }

    /**
     * The only shared client that skips BuilderDecorator, so it carries just the base timeouts,
     * cookie jar and socket factory plus a single monitor interceptor.
     */
    private static class MetricsStorage {
        private static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            OkHttpClient.Builder builder = PageWebViewHolder.create();
            builder.interceptors().add(new MonitorInterceptor());
            return builder.build();
        }
    }


    /**
     * Backs the "okdefault" key: a decorated builder with the "defaultokhttp" tag first, then
     * retry, monitor and debug log.
     */
    private static class DefaultClientHolder {
        private static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            Application application = NetEnvironment.getApplication();
            OkHttpClient.Builder builder = BuilderDecorator.decorate(PageWebViewHolder.create(), application);

            builder.interceptors().add(0, new BusinessTagInterceptor("defaultokhttp"));
            builder.addInterceptor(new RetryInterceptor());
            builder.addInterceptor(new MonitorInterceptor());
            builder.addInterceptor(new DebugLogInterceptor());
            return builder.build();
        }
    }

    /**
     * Backs the "uuid" key. It has the same interceptors as the api client except the business tag
     * and retry, and dev tools here sits right after monitor instead of at the end.
     */
    private static class GpsSatelliteData {
        private static OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            Application application = NetEnvironment.getApplication();
            OkHttpClient.Builder builder = BuilderDecorator.decorate(PageWebViewHolder.create(), application);

            builder.interceptors().add(0, new RequestInitInterceptor());
            builder.interceptors().add(1, new TraceIdInterceptor());

            builder.addInterceptor(new HeaderInterceptor());
            builder.addInterceptor(new CommonParamsInterceptor(application));

            builder.addInterceptor(new MonitorInterceptor());
            if (NetEnvironment.isDebug()) {
                builder.addInterceptor(new DevToolsInterceptor());
            }
            builder.addInterceptor(new SslExceptionInterceptor()).addInterceptor(new AppInfoInterceptor(ClientContext.get(), NetEnvironment.getAppInfo())).addInterceptor(new ResponseInterceptor()).addInterceptor(new ContextInterceptor(application));

            builder.addInterceptor(new CacheInterceptor());

            builder.addInterceptor(new DebugLogInterceptor());
            return builder.build();
        }

    }

}
