/*
 * Builds Retrofit SsoApiService instances on one shared OkHttpClient. Its interceptors add common
 * headers including Authorization, apply cache rules, report headers and cookies to optional
 * callbacks, pass status codes to ResponseCodeHandler, run Ok3CandyInterceptor and log.
 * init(context) should run before createService so the cache path, network check and
 * Ok3CandyInterceptor have a Context. Interceptors run in the order added, so the logging
 * interceptor, added last, sees the request after all others changed it.
 */
package com.meituan.ssologin.network;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;
import com.meituan.ssologin.EnvConfigProvider;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.utils.AuthUtils;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.response.ResponseCodeHandler;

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

//BaseUrl和Retrofit结合
public class RetrofitManager {
    private static RetrofitManager instance;
    /**
     * Static and built once, the first time init or createService finds it null. The cache
     * interceptor keeps the Context passed then, while the sign interceptor reads appContext on
     * each request.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Later calls replace appContext but keep the existing client.
     */
    public void init(Context context) {
        appContext = context;
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(appContext);
        }
    }

    private Context appContext;

    // 接收响应中的 Set-Cookie
    public interface CookieCallback {
        void onCookies(List<String> cookies);
    }


    /**
     * When set, gets a new list holding every Set-Cookie value of each response.
     */
    private CookieCallback cookieCallback;

    // 接收响应头
    public interface HeadersCallback {
        void onHeaders(Headers headers);
    }

    /**
     * When set, gets the full header set of each response.
     */
    private RetrofitManager.HeadersCallback headersCallback;

    private RetrofitManager() {

    }

    /**
     * Creates the instance on first use. The lock is taken only while instance is still null, and
     * the second check stops two threads that both passed the first from creating two instances.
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

    // 每次都返回一个新的Retrofit，支持baseUrl 的动态修改
    public SsoApiService createService(String baseUrl) {
        // A new Retrofit per call lets each call use its own baseUrl, and Retrofit rejects a
        // baseUrl whose path does not end in '/'. Building the client is retried here in case init
        // never ran or its attempt failed.
        if (okHttpClient == null) {
            okHttpClient = createOkHttpClient(appContext);
        }
        // Client creation returned null, so this Retrofit uses its own default client without any
        // of the interceptors below.
        if (okHttpClient == null) {
            return new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()
                    .create(SsoApiService.class);
        } else {
            return new Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .build()
                    .create(SsoApiService.class);
        }
    }

    //创建okhttpClient
    private OkHttpClient createOkHttpClient(Context context) {
        // Timeouts are 10 s each, and the disk cache holds 100 * 1024 * 1024L = 104,857,600 bytes,
        // with the L making the product a long. Any Throwable while building is printed and null
        // is returned, which createService handles.
        try {
            //创建文件夹用于缓存
            File httpCacheDirectory = new File(getCacheDirPath(context));

            // 初始化client对象
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .cache(new Cache(httpCacheDirectory, 100 * 1024 * 1024L))//缓存空间大小 100Mb
                    .addInterceptor(new Interceptor() {
                        // 添加签名及客户端信息等公共请求头
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            // Only the path, without host or query, goes into the Authorization
                            // value. The same date string is sent as the Date header and passed to
                            // getAuthorization, so the two match.
                            String url = chain.request().url().url().getPath();
                            String date = AuthUtils.getDate();
                            return chain.proceed(chain.request()
                                    .newBuilder()
                                    .addHeader("Date", date)
                                    .addHeader("Authorization", AuthUtils.getAuthorization(chain.request().method(), url, date))
                                    .addHeader("version", AppInfo.getInstance().getVersion())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type", "NativeScene")
                                    .addHeader("platform", "4")
                                    .addHeader("native-client-id", EnvConfigProvider.getConfig().getClientId())
                                    .build());
                        }
                    })
                    .addInterceptor(createCacheInterceptor(context))
                    .addInterceptor(createHeadersCallbackInterceptor())
                    .addInterceptor(createStatusInterceptor())
                    .addInterceptor(createSignInterceptor())
                    //出现错误进行重新连接
                    .retryOnConnectionFailure(true);
            // Each log line goes both to OkHttp's platform log at INFO and to CommonUtils.log
            // under the tag okhttpRequest.
            HttpLoggingInterceptor.Logger   loger = new HttpLoggingInterceptor.Logger() {

                @Override
                public void log(String message) {
                    Platform.get().log(Platform.INFO, message, null);
                    CommonUtils.log("okhttpRequest", message);
                }
            };
            final HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor(loger);
            // BASIC logs only request and response lines, not headers or bodies.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
            return okHttpClientBuilder.build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCacheDirPath(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            File externalCacheDir = context.getExternalCacheDir();
            // Order of choice: the external cache dir if present; otherwise, with external storage
            // mounted, <external storage>/Android/data/<package>/cache; otherwise the internal
            // cache dir.
            if (externalCacheDir != null) {
                stringBuilder.append(externalCacheDir.getAbsolutePath());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                stringBuilder.append(Environment.getExternalStorageDirectory().getPath());
                stringBuilder.append("/Android/data/")
                        .append(context.getPackageName())
                        .append("/cache");
                stringBuilder.toString();
            } else {
                stringBuilder.append(context.getCacheDir().getAbsolutePath());
            }
            return stringBuilder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached only when the first block threw. It returns a cache folder under the public sso
        // directory after creating that folder's parent.
        try {
            String key = "cache";
            File parent = Environment.getExternalStoragePublicDirectory("sso");
            File f = new File(parent, key);
            String path = f.toString();
            ensureDirExists(path);
            return path;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private Interceptor createSignInterceptor() {

        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // A new Ok3CandyInterceptor is built for every request with the appContext held at
                // that moment.
                return new Ok3CandyInterceptor(appContext).intercept(chain);
            }
        };

    }

    private Interceptor createStatusInterceptor() {

        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                // ResponseCodeHandler gets the response and its status code; the response is then
                // returned as is.
                ResponseCodeHandler.handle(response, response.code());
                return response;
            }
        };

    }

    private Interceptor createCacheInterceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                // Online, the request goes to the network and the response's Cache-Control is
                // rewritten; offline, the request is forced to the cache.
                if (CommonUtils.isNetworkAvailable(context)) {
                    Response response = chain.proceed(request);
                    //read from cache for 4 weeks
                    int maxAge = 60 * 60 * 24 * 28;
                    String cacheControl = "public, only-if-cached,max-stale=" + maxAge;
                    return response.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    Response response = chain.proceed(request);
                    // With FORCE_CACHE, OkHttp answers 504 when nothing usable is cached. Any
                    // unsuccessful response, that 504 included, is closed to release its body
                    // before ConnectException is thrown.
                    if (response != null && response.isSuccessful()) {
                        return response;
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        throw new ConnectException();
                    }
                }
            }
        };
    }

    private Interceptor createHeadersCallbackInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                if (headersCallback != null) {
                    headersCallback.onHeaders(response.headers());
                }
                if (cookieCallback != null) {
                    // Copies the Set-Cookie values into a new list, so the callback can change it
                    // without touching the response.
                    List<String> cookies = new ArrayList<>();
                    cookies.addAll(response.headers("Set-Cookie"));
                    cookieCallback.onCookies(cookies);
                }
                return response;

            }
        };
    }

    /**
     * Creates the parent directory of path, not path itself: for a/sso/cache it makes a/sso. A
     * path without a parent makes getParentFile return null, and the resulting exception is
     * printed.
     */
    public static void ensureDirExists(String path) {
        try {
            File f = new File(path);
            File p = f.getParentFile();
            p.mkdirs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
