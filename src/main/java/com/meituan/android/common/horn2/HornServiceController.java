/*
 * Builds the network service lazily and runs each fetch with a new fetcher: HornFetcher for single
 * requests and HornFetcherBatch for merged ones. Every call made through the service passes
 * through an interceptor. In mock mode, it redirects the call to a fixed mock host over http and
 * carries the original host and scheme in headers. The service is created once, with
 * double-checked locking on this instance, from the call factory and base URL in the configuration
 * current at that moment.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.GuardedBy;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornConfiguration;
import com.meituan.android.common.horn2.storage.ILocalStorage;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.net.URI;
import java.util.List;

class HornServiceController {

    private static final String MOCK_HOST = "appmock.example";
    private static final String MOCK_SCHEME = "http";
    @GuardedBy("this")
    private volatile HornService hornService;
    private final HornInnerReporter mErrReporter = new HornInnerReporter("HornServiceController", 3);
    private final HornManager mHornManager;
    private final ILocalStorage mStorage;
    /**
     * Forwards each intercepted call to intercept below.
     */
    private final Interceptor2 mMockInterceptor = new Interceptor2() {
        @Override
        public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
            return HornServiceController.this.intercept(chain);
        }
    };

    HornServiceController(HornManager mHornManager, ILocalStorage mStorage) {
        this.mHornManager = mHornManager;
        this.mStorage = mStorage;
    }

    @VisibleForTesting
    RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (mStorage.isMock()) {
                String url = request.url();
                URI uri = new URI(url);
                HttpUrl.Builder builder = new HttpUrl.Builder().scheme(MOCK_SCHEME)
                        .host(MOCK_HOST)
                        .encodedPath(uri.getRawPath())
                        .query(uri.getRawQuery());
                Request.Builder mockRequestBuilder = request.newBuilder()
                        .url(builder.build().toString())
                        .addHeader("MKOriginHost", uri.getHost())
                        .addHeader("MKScheme", uri.getScheme())
                        .addHeader("MKTunnelType", "http")
                        .addHeader("MKAppID", "<MOCK_APP_ID>");
                // The union id header is added only when a non-empty uuid is available.
                String uuid = InnerHorn.getConfig().uuidService().getUUID(InnerHorn.context);
                if (!TextUtils.isEmpty(uuid)) {
                    mockRequestBuilder.addHeader("mkunionid", uuid);
                }
                request = mockRequestBuilder.build();
            }
        } catch (Throwable e) {
            mErrReporter.reportException(e);
        }
        return chain.proceed(request);
    }

    /**
     * The volatile field and the second null check inside the lock give a single instance even
     * with racing callers, and later calls skip locking. Configuration is read only on the first
     * call.
     */
    public HornService getHornService() {
        if (hornService == null) {
            synchronized (this) {
                if (hornService == null) {
                    HornConfiguration configuration = InnerHorn.getConfig();
                    // A configured call factory is used when one is set; otherwise an
                    // OkHttp3-based factory is created.
                    com.sankuai.meituan.retrofit2.raw.RawCall.Factory factory = configuration.callFactory() == null
                            ? com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create() : configuration.callFactory();
                    String baseUrl = configuration.baseUrl();
                    hornService = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .callFactory(factory)
                            .addInterceptor(mMockInterceptor)
                            .addConverterFactory(com.sankuai.meituan.retrofit2.gson.GsonConverterFactory.create())
                            .build()
                            .create(HornService.class);
                }
            }
        }
        return hornService;
    }

    @WorkerThread
    public void singleFetch(@NonNull HornConfigRequest request) {
        // A new fetcher per call, so no fetcher state carries over between requests here.
        HornFetcher fetcher = new HornFetcher(mHornManager, mStorage);
        fetcher.loadConfig(request);
    }

    @WorkerThread
    public void mergeFetch(@NonNull List<HornConfigRequest> requests, String source) {
        HornFetcherBatch fetcher = new HornFetcherBatch(mStorage, mHornManager, InnerHorn.context);
        fetcher.loadConfigs(requests, source);
    }
}
