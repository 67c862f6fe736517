package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.meituan.msc.extern.IEnvInfo;
import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The interceptors MSC's HTTP clients put on their requests: the host app's identity headers
 * (from the MSC environment) and the calling package's name and version (from a context). They
 * need the MSC environment, so they are off until MSCEnvHelper is initialised, and the debug
 * screen's guard switch (kept in MSC's default preferences) turns them off.
 */
public class NetworkInterceptors {
    private static final String KEY_GUARD = "msc_network_guard_enabled";

    public static boolean isEnabled() {
        return MSCEnvHelper.isInited() && isGuardEnabled();
    }

    public static boolean isGuardEnabled() {
        return MSCEnvHelper.getDefaultSharedPreferences().getBoolean(KEY_GUARD, true);
    }

    public static void setGuardEnabled(boolean enabled) {
        MSCEnvHelper.getDefaultSharedPreferences().edit().putBoolean(KEY_GUARD, enabled).apply();
    }

    /**
     * Adds the requesting package's name and version.
     */
    public static class ContextInterceptor implements Interceptor2 {
        private final String packageName;
        private final String versionName;

        public ContextInterceptor(Context context) {
            packageName = context.getPackageName();
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception ignored) {
            }
            versionName = version;
        }

        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request().newBuilder()
                    .header("packageName", packageName)
                    .header("packageVersion", versionName)
                    .build();
            return chain.proceed(request);
        }
    }

    /**
     * Adds the host app's identity headers.
     */
    public static class HeaderInterceptor implements Interceptor2 {
        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            for (String[] header : identityHeaders()) {
                builder.header(header[0], header[1]);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * The same identity headers for OkHttp clients.
     */
    public static class PageConfig {
        public static Interceptor getInterceptor() {
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    okhttp3.Request.Builder builder = chain.request().newBuilder();
                    for (String[] header : identityHeaders()) {
                        builder.header(header[0], header[1]);
                    }
                    return chain.proceed(builder.build());
                }
            };
        }
    }

    public static class NetworkInterceptorProvider {
        /**
         * A new list each call, so callers may append their own. The identity headers are left out
         * when the caller asks to ignore the shared interceptors.
         */
        public static List<Interceptor2> getInterceptors(boolean ignoreUseInterceptor) {
            List<Interceptor2> interceptors = new ArrayList<>();
            if (!ignoreUseInterceptor && isEnabled()) {
                interceptors.add(new HeaderInterceptor());
            }
            return interceptors;
        }
    }

    private static List<String[]> identityHeaders() {
        List<String[]> headers = new ArrayList<>();
        if (!isEnabled()) {
            return headers;
        }
        IEnvInfo envInfo = MSCEnvHelper.getEnvInfo();
        addHeader(headers, "appId", envInfo.getAppID());
        addHeader(headers, "appVersion", envInfo.getAppVersionName());
        addHeader(headers, "uuid", envInfo.getUUID());
        addHeader(headers, "userId", envInfo.getUserID());
        return headers;
    }

    private static void addHeader(List<String[]> headers, String name, String value) {
        if (value != null) {
            headers.add(new String[]{name, value});
        }
    }
}
