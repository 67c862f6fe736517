/*
 * Rewrites outgoing request headers before they are sent. The caller-supplied mapKey, platform,
 * biz and moduleVersion entries are taken out of the header map and replaced by a platinfo header
 * and an encoded X-INFO header. intercept drives the flow, buildXInfoHeaders assembles the new
 * headers, and getPackageName and getSha1 fill in app identity from static fields that every call
 * shares. buildMapParams produces a four-entry map under the same keys that intercept later
 * removes.
 */
package com.sankuai.meituan.mapfoundation.starship.monitor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.base.AppContextHolder;
import com.sankuai.meituan.mapfoundation.util.DigestUtils;
import com.sankuai.meituan.mapfoundation.util.KeyDigest;
import com.sankuai.meituan.mapfoundation.util.XInfoEncoder;
import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.Response2;

import java.io.IOException;
import java.util.Map;

public final class MapKeyHeaderInterceptor implements Interceptor {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully constructed object;
     * one shared instance serves all callers.
     */
    private static volatile MapKeyHeaderInterceptor instance;
    /**
     * These static caches start empty and are filled on the first successful lookup. An empty
     * value means the lookup has not succeeded yet and will be tried again.
     */
    private static String cachedPackageName = "";
    private static String cachedSha1 = "";
    private MapKeyHeaderInterceptor() {
    }

    public static MapKeyHeaderInterceptor getInstance() {
        if (instance == null) {
            synchronized (MapKeyHeaderInterceptor.class) {
                if (instance == null) {
                    instance = new MapKeyHeaderInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2 request2 = chain.request();
        // The header map is changed in place, so the removals and additions below are what
        // chain.proceed sends.
        Map<String,String> headers = request2.headers();
        if(headers != null) {
            //移除starship入参中的mapKey，platform，biz，moduleVersion
            Map<String, String> xInfo = buildXInfoHeaders(headers.remove("mapKey"),headers.remove("platform"),
                    headers.remove("biz"),headers.remove("moduleVersion"));
            // When mapKey was absent or empty, the returned map is empty, so the four entries are
            // still stripped but nothing is added.
            headers.putAll(xInfo);
        }
        return chain.proceed(request2);
    }

    private Map<String, String> buildXInfoHeaders(String mapKey, String platform, String biz, String moduleVersion) {
        Map<String, String> map = new ArrayMap<>();
        // The encoding key below comes from mapKey, so without one no headers are produced.
        if (TextUtils.isEmpty(mapKey)) {
            return map;
        }
        map.put("platinfo","platform="+platform+"&"+"version="+moduleVersion+"&product=examplecorp");
        StringBuilder stringBuilder = new StringBuilder();
        // The payload is a query-style string, for example
        // ts=<now>&packageName=<pkg>&SHA1=<digest>&brand=...&sdkInt=<level>. The &biz=<biz> part
        // is appended only when biz is non-empty.
        stringBuilder.append("ts=").append(System.currentTimeMillis())
                .append("&packageName=").append(getPackageName())
                .append("&SHA1=").append(getSha1())
                .append("&brand=").append(Build.BRAND)
                .append("&model=").append(Build.MODEL)
                .append("&manufacturer=").append(Build.MANUFACTURER)
                .append("&device=").append(Build.DEVICE)
                .append("&sdkInt=").append(Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(biz)) {
            stringBuilder.append("&biz=").append(biz);
        }
        // X-INFO is encoded with a key that KeyDigest derives from mapKey, not with mapKey itself.
        String key = KeyDigest.digest(mapKey);
        map.put("X-INFO",XInfoEncoder.encode(stringBuilder.toString(),key));
        return map;
    }

    /**
     * 返回mapkey以下参数值
     */
    public static Map<String,Object> buildMapParams(String mapKey, String platform, String biz, String moduleVersion) {
        Map<String, Object> map = new ArrayMap<>();
        map.put("mapKey", mapKey);
        map.put("platform", platform);
        map.put("biz", biz);
        map.put("moduleVersion", moduleVersion);
        return map;
    }

    private static String getPackageName() {
        // Returns the cached name once it is set. If no Context is available yet, it returns an
        // empty string and tries again on the next call.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        Context context = AppContextHolder.getContext();
        if (context != null) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }

    private static String getSha1() {
        if (!TextUtils.isEmpty(cachedSha1)) {
            return cachedSha1;
        }
        Context context = AppContextHolder.getContext();
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
                // Only the first signature is digested. Any failure here, including an empty
                // signature array, is caught and leaves cachedSha1 empty, so a later call tries
                // again.
                Signature[] signatures = packageInfo.signatures;
                cachedSha1 = DigestUtils.hexDigest(signatures[0].toByteArray(), "SHA1", ":", true);//SHA1
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedSha1;
    }
}
