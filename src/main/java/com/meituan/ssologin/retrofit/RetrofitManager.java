/*
 * Builds one shared OkHttp client and the Retrofit services for the SSO endpoints. init stores the
 * context and creates the client once. createService reuses that client, or builds it from the
 * stored context, and wraps it in Retrofit with the RxJava2 call adapter and the Gson converter
 * for a given base URL. Each request passes the interceptors in the order they were added: signing
 * and fixed headers, cache policy, the header and cookie listeners, then BASIC logging. The client
 * and the instance are static and shared, and the listener fields are read inside an interceptor
 * on every response.
 */
package com.meituan.ssologin.retrofit;

import android.content.Context;
import android.os.Environment;

import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.AuthUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    private static RetrofitManager instance;
    /**
     * Stays null if createOkHttpClient fails, so the next createService or init call tries to
     * build it again.
     */
    private static okhttp3.OkHttpClient okHttpClient;
    private Context appContext;

    private CookieListener cookieListener;

    private HeaderListener headerListener;

    private RetrofitManager() {
    }

    /**
     * Creates the single instance lazily and checks again under the class lock, so two concurrent
     * first calls don't both construct it.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls proceed first and then reads the response, so the listeners see the headers of every
     * response the rest of the chain returns. The cookie list is a new list of all Set-Cookie
     * values and is empty when the response has none.
     */
    private Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (headerListener != null)
                    headerListener.onHeaders(response.headers());
                if (cookieListener != null) {
                    List<String> result = new ArrayList<>();
                    result.addAll(response.headers("Set-Cookie"));
                    cookieListener.onCookies(result);
                }
                return response;
            }
        };
    }

    /**
     * A failure anywhere in the setup is printed and null is returned. createService handles that
     * null by building Retrofit without this client.
     */
    private OkHttpClient createOkHttpClient(final Context context) {
        try {
            File cacheFile = new File(getCacheDirPath(context));
            // All three timeouts are 10 seconds, and the disk cache is capped at 100 * 1024 * 1024
            // = 104,857,600 bytes. The cast to long makes the whole product use long arithmetic.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .cache(new Cache(cacheFile, (long) 100 * 1024 * 1024))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            // Only the URL path, without the query string, is signed, together
                            // with the method and the time string. The same time string is then
                            // sent as the Date header, so the signature and the header match.
                            String uri = original.url().url().getPath();
                            String time = AuthUtils.getDate();
                            String sign = AuthUtils.getAuthorization(original.method(), uri, time);
                            // These headers are added to every request before the rest of the
                            // chain runs, so the cache and listener interceptors receive the
                            // signed request.
                            Request request = original.newBuilder()
                                    .addHeader("Date", time)
                                    .addHeader("Authorization", sign)
                                    .addHeader("version", AppInfo.getInstance().getVersion())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type", "NativeScene")
                                    .addHeader("platform", "4")
                                    .addHeader("native-client-id", EnvConfigProvider.getConfig().getClientId())
                                    .build();
                            return chain.proceed(request);
                        }
                    });
            // Order matters: these two run after signing, and the logger added below runs last, so
            // it logs the request as the earlier interceptors left it.
            builder.addInterceptor(createCacheInterceptor(context)).addInterceptor(createHeaderInterceptor());
            builder.retryOnConnectionFailure(true);
            HttpLoggingInterceptor.Logger loggerHandler = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // Each line goes both to OkHttp's platform logger and to CommonUtils under the
                    // okhttpRequest tag.
                    Platform.get().log(4, message, null);
                    CommonUtils.logWithTag("okhttpRequest", message);
                }
            };
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(loggerHandler);
            // 只记录请求行和响应行，避免把密码、令牌和 Cookie 写入日志
            logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logger);

            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    private Interceptor createCacheInterceptor(final Context context) {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (CommonUtils.isNetworkAvailable(context)) {
                    /**
                     * 如果有网络 这里配置有网络的缓存策略
                     */
                    int maxAge = 4 * 7 * 24 * 60 * 60;//四周
                    Response response = chain.proceed(request);
                    // maxAge is 4 * 7 * 24 * 60 * 60 = 2,419,200 seconds. header() replaces any
                    // Cache-Control header the server sent.
                    return response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached," + "max-stale=" + maxAge)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    //无网络时强制使用缓存
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    // FORCE_CACHE answers only from the cache. On a miss, OkHttp returns a 504
                    // instead of using the network, and isSuccessful rejects it here.
                    Response response = chain.proceed(request);
                    if (response != null && response.isSuccessful())
                        return response;
                    // The failed response is closed before the throw so its body's resources are
                    // released.
                    if (response != null)
                        response.close();
                    throw new ConnectException();
                }
            }
        };
    }

    /**
     * Each call builds a new Retrofit instance and service proxy, but all of them share the one
     * static client and its interceptors and cache. Retrofit rejects a base URL whose path does
     * not end in '/'.
     */
    public SsoApiService createService(String baseUrl) {
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(appContext);
        }
        Retrofit.Builder retrofitBuilder = null;
        if (okHttpClient != null) {
            retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient);
        } else {
            // Without a client, Retrofit uses its own default OkHttpClient, so this service gets
            // none of the signing, cache or listener interceptors.
            retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }

        return retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl).build().create(SsoApiService.class);

    }

    /**
     * Call this before createService so the client is built with a real context. If a client
     * already exists, the new context is stored but the client is not rebuilt.
     */
    public void init(Context context) {
        appContext = context;
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(context);
        }
    }

    public interface CookieListener {
        void onCookies(List<String> cookies);
    }

    public interface HeaderListener {
        void onHeaders(Headers headers);
    }

    /**
     * Creates any missing parent directories of the path. A failure, such as a path with no
     * parent, is printed and ignored.
     */
    public static void ensureParentDir(String s) {
        try {
            new File(s).getParentFile().mkdirs();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Tries the app's external cache directory first, then the Android/data path on mounted
     * external storage, then the internal cache. If any step throws, it falls back to a cache
     * folder inside the public "sso" directory. If that also throws, it returns whatever the
     * builder holds, which may be empty.
     */
    public String getCacheDirPath(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                builder.append(externalCacheDir.getAbsolutePath());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                builder.append(Environment.getExternalStorageDirectory().getPath());
                builder.append("/Android/data/");
                builder.append(context.getPackageName());
                builder.append("/cache");
                builder.toString();
            } else {
                builder.append(context.getCacheDir().getAbsolutePath());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {

                File dir = Environment.getExternalStoragePublicDirectory("sso");
                File cache = new File(dir, "cache");
                String cacheString = cache.toString();
                // Only the parent "sso" directory is created here, not the cache folder itself.
                ensureParentDir(cacheString);
                return cacheString;
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
        }
        return builder.toString();
    }
}
